package com.zenlanor.stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the upgrade server (001_UpAndAuLib UpgradeAndAuxiliaryConstant.HOST_URL,
 * http://upgrade.service.example/upgrade/check), answering as task.UpgradeThread and
 * protocol.ULibResponse expect.
 *
 * Data: DATA_DIR/upgrade/PACKAGE/VERSIONCODE_VERSIONNAME.apk, each with an optional
 * VERSIONCODE_VERSIONNAME.txt holding its description.
 *
 * GET /upgrade/check?pkg=PACKAGE&vc=N: the newest APK of PACKAGE with a version code above N, as
 * {"update":true,"force":false,"versionCode":..,"versionName":..,"size":..,"description":..,
 * "downloadUrl":"http://HOST/upgrade/apk/PACKAGE/FILE"}; nothing newer gives {"update":false}.
 * GET /upgrade/apk/PACKAGE/FILE: the APK file.
 */
public class UpgradeEndpoint implements ReplacementServer.Endpoint {

    @Override
    public void handle(HttpExchange exchange, File dataDir) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File upgradeDir = new File(dataDir, "upgrade");
        if (path.startsWith("/upgrade/check")) {
            check(exchange, upgradeDir);
        } else if (path.startsWith("/upgrade/apk/")) {
            String[] parts = path.substring("/upgrade/apk/".length()).split("/");
            File apk = parts.length == 2 ? new File(new File(upgradeDir, parts[0]), parts[1]) : null;
            if (apk == null || parts[0].startsWith(".") || !parts[1].endsWith(".apk") || !apk.isFile()) {
                ReplacementServer.send(exchange, 404, "text/plain", "no such file");
                return;
            }
            ReplacementServer.send(exchange, 200, "application/vnd.android.package-archive",
                    Files.readAllBytes(apk.toPath()));
        } else {
            ReplacementServer.send(exchange, 404, "text/plain", "no such path");
        }
    }

    private void check(HttpExchange exchange, File upgradeDir) throws IOException {
        String pkg = param(exchange, "pkg");
        String vc = param(exchange, "vc");
        if (pkg == null || vc == null || pkg.startsWith(".") || pkg.contains("/")) {
            ReplacementServer.send(exchange, 400, "text/plain", "pkg and vc are needed");
            return;
        }
        long clientCode = Long.parseLong(vc);
        File best = null;
        long bestCode = clientCode;
        File[] files = new File(upgradeDir, pkg).listFiles();
        if (files != null) {
            for (File f : files) {
                long code = versionCode(f.getName());
                if (f.getName().endsWith(".apk") && code > bestCode) {
                    best = f;
                    bestCode = code;
                }
            }
        }
        if (best == null) {
            ReplacementServer.send(exchange, 200, "application/json", "{\"update\":false}");
            return;
        }
        String base = best.getName().substring(0, best.getName().length() - ".apk".length());
        File txt = new File(best.getParentFile(), base + ".txt");
        String description = txt.isFile()
                ? new String(Files.readAllBytes(txt.toPath()), StandardCharsets.UTF_8).trim() : "";
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = exchange.getRequestURI().getHost();
        }
        String json = "{\"update\":true,\"force\":false,\"versionCode\":" + bestCode
                + ",\"versionName\":" + quote(base.substring(base.indexOf('_') + 1))
                + ",\"size\":" + best.length()
                + ",\"description\":" + quote(description)
                + ",\"downloadUrl\":" + quote("http://" + host + "/upgrade/apk/" + pkg + "/" + best.getName())
                + "}";
        ReplacementServer.send(exchange, 200, "application/json", json);
    }

    /** VERSIONCODE_VERSIONNAME.apk gives VERSIONCODE; other names give -1. */
    private static long versionCode(String name) {
        int end = name.indexOf('_');
        try {
            return end > 0 ? Long.parseLong(name.substring(0, end)) : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String param(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }
}
