package com.zenlanor.stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * Stand-in for the server content (service/ApiService: http://api.example/mobotoolpush/...).
 * boxinfo.json?tag=T answers {"status":0,"data":ENTRY} with ENTRY the JSON object in
 * content/T.json (T = startbox, fixedguide or resbanner); notibarpush.json answers
 * {"status":0,"data":LIST} with LIST the JSON array in content/notibarpush.json. Without such a
 * file the answer is {"status":1}, which the app reads as "nothing".
 */
public class ContentEndpoint implements ReplacementServer.Endpoint {

    public static final String DIR_NAME = "content";

    @Override
    public void handle(HttpExchange exchange, File dataDir) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> params = FeedbackEndpoint.parseForm(query == null ? "" : query);
        String name;
        if (path.endsWith("/boxinfo.json")) {
            name = params.get("tag");
        } else if (path.endsWith("/notibarpush.json")) {
            name = "notibarpush";
        } else {
            ReplacementServer.send(exchange, 404, "text/plain", "no such content");
            return;
        }
        File file = new File(new File(dataDir, DIR_NAME), name + ".json");
        if (name == null || name.isEmpty() || name.contains("/") || !file.isFile()) {
            ReplacementServer.send(exchange, 200, "application/json", "{\"status\":1,\"msg\":\"no content\"}");
            return;
        }
        String data = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        ReplacementServer.send(exchange, 200, "application/json", "{\"status\":0,\"msg\":\"ok\",\"data\":" + data + "}");
    }
}
