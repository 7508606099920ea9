package com.zenlanor.stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the cyads ad server (CyNativeAdsLoader POSTs its form field "data" to
 * http://ads.cyads.example/api/native/ads). It serves no ads: every POST is answered with empty ad
 * lists that stay valid for an hour, {"reqId":"","invalidTime":<now + 1 h>,"appWall":[],
 * "appBanner":[],"pic":[],"link":[]}.
 */
public class NativeAdsEndpoint implements ReplacementServer.Endpoint {

    private static final long VALID_MS = 60 * 60 * 1000L;

    @Override
    public void handle(HttpExchange exchange, File dataDir) throws IOException {
        if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
            ReplacementServer.send(exchange, 405, "text/plain", "POST only");
            return;
        }
        ReplacementServer.readBody(exchange);
        long invalidTime = System.currentTimeMillis() + VALID_MS;
        ReplacementServer.send(exchange, 200, "application/json", "{\"reqId\":\"\",\"invalidTime\":" + invalidTime
                + ",\"appWall\":[],\"appBanner\":[],\"pic\":[],\"link\":[]}");
    }
}
