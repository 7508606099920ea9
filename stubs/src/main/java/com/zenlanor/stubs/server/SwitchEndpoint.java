package com.zenlanor.stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the feature-switch server (server/SwitchService GETs
 * http://api.example/ipo/api/gray/status?pn=...&did=...). Answers the switch list held in
 * switches.json in the data folder ({"status":0,"msg":"ok","data":[{"tag":"push_switch",
 * "status":true}, ...]}), or an empty list when there is none. A request without the app's package
 * name (pn) gets 400.
 */
public class SwitchEndpoint implements ReplacementServer.Endpoint {

    public static final String FILE_NAME = "switches.json";

    @Override
    public void handle(HttpExchange exchange, File dataDir) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null || !FeedbackEndpoint.parseForm(query).containsKey("pn")) {
            ReplacementServer.send(exchange, 400, "application/json", "{\"status\":1,\"msg\":\"no pn\"}");
            return;
        }
        File file = new File(dataDir, FILE_NAME);
        byte[] body = file.isFile() ? Files.readAllBytes(file.toPath())
                : "{\"status\":0,\"msg\":\"ok\",\"data\":[]}".getBytes("UTF-8");
        ReplacementServer.send(exchange, 200, "application/json", body);
    }
}
