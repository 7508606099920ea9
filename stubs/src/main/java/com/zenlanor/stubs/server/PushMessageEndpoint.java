package com.zenlanor.stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the push-message server (push/WebServiceClient GETs
 * https://pnsen.pushvendor.example/notification/android/message.json?...&t=LAST). Each file in
 * messages/ of the data folder is one message in the app's JSON (messageId, action, lastModified,
 * value, ...). Answers the newest message whose lastModified is greater than t, else 304.
 */
public class PushMessageEndpoint implements ReplacementServer.Endpoint {

    public static final String DIR_NAME = "messages";

    private static final Pattern LAST_MODIFIED = Pattern.compile("\"lastModified\"\\s*:\\s*(\\d+)");

    @Override
    public void handle(HttpExchange exchange, File dataDir) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> params = FeedbackEndpoint.parseForm(query == null ? "" : query);
        long since;
        try {
            since = Long.parseLong(params.get("t"));
        } catch (NumberFormatException e) {
            ReplacementServer.send(exchange, 400, "text/plain", "bad t");
            return;
        }
        String newest = null;
        long newestTime = since;
        File[] files = new File(dataDir, DIR_NAME).listFiles();
        if (files != null) {
            for (File file : files) {
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                Matcher m = LAST_MODIFIED.matcher(text);
                if (m.find() && Long.parseLong(m.group(1)) > newestTime) {
                    newestTime = Long.parseLong(m.group(1));
                    newest = text;
                }
            }
        }
        if (newest == null) {
            ReplacementServer.send(exchange, 304, "application/json", new byte[0]);
        } else {
            ReplacementServer.send(exchange, 200, "application/json", newest);
        }
    }
}
