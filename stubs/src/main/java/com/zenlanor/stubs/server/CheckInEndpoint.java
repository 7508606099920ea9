package com.zenlanor.stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in for the check-in server (report/CheckIn POSTs its device record to
 * http://server.service.example/android/clientUpdate.htm). Each record is appended to
 * checkins.txt in the data folder as one line of name=value fields separated by tabs. A record
 * without udid or uuid gets 400 and an empty body; otherwise the answer is {"status":0}.
 */
public class CheckInEndpoint implements ReplacementServer.Endpoint {

    public static final String FILE_NAME = "checkins.txt";

    @Override
    public void handle(HttpExchange exchange, File dataDir) throws IOException {
        if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
            ReplacementServer.send(exchange, 405, "text/plain", "POST only");
            return;
        }
        Map<String, String> fields = FeedbackEndpoint.parseForm(ReplacementServer.readBody(exchange));
        if (!fields.containsKey("udid") || !fields.containsKey("uuid")) {
            ReplacementServer.send(exchange, 400, "text/plain", new byte[0]);
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            sb.append(sb.length() == 0 ? "" : "\t").append(e.getKey()).append('=')
                    .append(e.getValue().replace("\t", " ").replace("\n", " "));
        }
        synchronized (CheckInEndpoint.class) {
            dataDir.mkdirs();
            try (Writer w = new OutputStreamWriter(new FileOutputStream(new File(dataDir, FILE_NAME), true),
                    StandardCharsets.UTF_8)) {
                w.write(sb.append('\n').toString());
            }
        }
        ReplacementServer.send(exchange, 200, "application/json", "{\"status\":0,\"msg\":\"ok\"}");
    }
}
