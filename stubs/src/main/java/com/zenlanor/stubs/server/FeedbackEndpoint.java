package com.zenlanor.stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the feedback server (FeedBackActivity posts its form to
 * http://api.feedback-service.example/client/v2/user/feedback.json). Each POSTed message is
 * appended with all its fields to feedback.txt in the data folder: a line "--- <time>", then one
 * "name: value" line per field (line breaks in a value written as \n). Answers {"status":0}.
 */
public class FeedbackEndpoint implements ReplacementServer.Endpoint {

    public static final String FILE_NAME = "feedback.txt";

    @Override
    public void handle(HttpExchange exchange, File dataDir) throws IOException {
        if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
            ReplacementServer.send(exchange, 405, "text/plain", "POST only");
            return;
        }
        Map<String, String> fields = parseForm(ReplacementServer.readBody(exchange));
        if (!fields.containsKey("message")) {
            ReplacementServer.send(exchange, 400, "application/json", "{\"status\":1,\"msg\":\"no message\"}");
            return;
        }
        StringBuilder sb = new StringBuilder("--- ").append(java.time.Instant.now()).append('\n');
        for (Map.Entry<String, String> e : fields.entrySet()) {
            sb.append(e.getKey()).append(": ")
                    .append(e.getValue().replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n"))
                    .append('\n');
        }
        synchronized (FeedbackEndpoint.class) {
            dataDir.mkdirs();
            try (Writer w = new OutputStreamWriter(new FileOutputStream(new File(dataDir, FILE_NAME), true),
                    StandardCharsets.UTF_8)) {
                w.write(sb.toString());
            }
        }
        ReplacementServer.send(exchange, 200, "application/json", "{\"status\":0,\"msg\":\"ok\"}");
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }
}
