package com.zenlanor.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The replacement for the servers the app talks to, which can't be had here. One HTTP server on
 * 127.0.0.1; the app reaches it as its HTTP proxy (http.proxyHost / http.proxyPort), so the
 * addresses in the app stay as they are. Each request is routed by the host and path the app
 * asked for to a handler that does the work from what the client sent and from the files in the
 * data folder it was given.
 *
 * Usage: java com.zenlanor.stubs.server.ReplacementServer PORT DATA_DIR
 */
public class ReplacementServer {

    /** A handler answers one endpoint from the request and the data folder. */
    public interface Endpoint {
        void handle(HttpExchange exchange, File dataDir) throws IOException;
    }

    private final HttpServer mServer;
    private final File mDataDir;
    private final Map<String, Endpoint> mEndpoints = new LinkedHashMap<>();

    public ReplacementServer(int port, File dataDir) throws IOException {
        mDataDir = dataDir;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                route(exchange);
            }
        });
    }

    /** Routes requests for host + path prefix (e.g. "api.example/ipo/api/gray/status"). */
    public ReplacementServer register(String hostAndPath, Endpoint endpoint) {
        mEndpoints.put(hostAndPath, endpoint);
        return this;
    }

    public int start() {
        mServer.start();
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void route(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestURI().getHost();
        if (host == null) {
            host = exchange.getRequestHeaders().getFirst("Host");
        }
        if (host != null && host.contains(":")) {
            host = host.substring(0, host.indexOf(':'));
        }
        String target = host + exchange.getRequestURI().getPath();
        try {
            for (Map.Entry<String, Endpoint> entry : mEndpoints.entrySet()) {
                if (target.startsWith(entry.getKey())) {
                    entry.getValue().handle(exchange, mDataDir);
                    return;
                }
            }
            send(exchange, 404, "text/plain", "no endpoint for " + target);
        } finally {
            exchange.close();
        }
    }

    public static String readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        send(exchange, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** The server with every endpoint the app uses. */
    public static ReplacementServer create(int port, File dataDir) throws IOException {
        ReplacementServer server = new ReplacementServer(port, dataDir);
        // endpoints, one line each
        server.register("ads.cyads.example/api/native/ads", new NativeAdsEndpoint());
        server.register("api.example/ipo/api/gray/status", new SwitchEndpoint());
        server.register("api.example/mobotoolpush/", new ContentEndpoint());
        server.register("pnsen.pushvendor.example/notification/android/message.json", new PushMessageEndpoint());
        server.register("server.service.example/android/clientUpdate.htm", new CheckInEndpoint());
        server.register("download.updates.example/", new DataUpdateEndpoint());
        server.register("upgrade.service.example/upgrade/", new UpgradeEndpoint());
        server.register("api.feedback-service.example/client/v2/user/feedback.json", new FeedbackEndpoint());
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dataDir = new File(args.length > 1 ? args[1] : "server-data");
        int bound = create(port, dataDir).start();
        System.out.println("Replacement server on 127.0.0.1:" + bound + ", data in " + dataDir.getAbsolutePath());
    }
}
