package com.zenlanor.stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the data-library update server (update/DataUpdater fetches
 * http://download.updates.example/cleaner_data_info_cfg.xml, then the libraries at the URLs it
 * lists). Serves the files in the data folder's "updates" subfolder by the request path. When it
 * serves the info file, each lib whose <md5> or <size> is empty or absent gets the real MD5 and
 * size of the file its <url> names in that folder; values the given file states are kept.
 */
public class DataUpdateEndpoint implements ReplacementServer.Endpoint {

    public static final String DIR = "updates";
    public static final String INFO_FILE = "cleaner_data_info_cfg.xml";

    private static final Pattern LIB = Pattern.compile("<lib>.*?</lib>", Pattern.DOTALL);
    private static final Pattern URL = Pattern.compile("<url>\\s*([^<]*?)\\s*</url>");

    @Override
    public void handle(HttpExchange exchange, File dataDir) throws IOException {
        File dir = new File(dataDir, DIR);
        String name = exchange.getRequestURI().getPath();
        name = name.substring(name.lastIndexOf('/') + 1);
        File file = new File(dir, name);
        if (name.isEmpty() || !file.isFile()) {
            ReplacementServer.send(exchange, 404, "text/plain", "no file " + name);
            return;
        }
        if (INFO_FILE.equals(name)) {
            String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            ReplacementServer.send(exchange, 200, "text/xml", fillLibs(xml, dir));
        } else {
            ReplacementServer.send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
        }
    }

    static String fillLibs(String xml, File dir) throws IOException {
        StringBuffer out = new StringBuffer();
        Matcher lib = LIB.matcher(xml);
        while (lib.find()) {
            String block = lib.group();
            Matcher url = URL.matcher(block);
            if (url.find()) {
                String fileName = url.group(1).substring(url.group(1).lastIndexOf('/') + 1);
                File libFile = new File(dir, fileName);
                if (libFile.isFile()) {
                    byte[] bytes = Files.readAllBytes(libFile.toPath());
                    block = fill(block, "md5", md5(bytes));
                    block = fill(block, "size", String.valueOf(bytes.length));
                }
            }
            lib.appendReplacement(out, Matcher.quoteReplacement(block));
        }
        lib.appendTail(out);
        return out.toString();
    }

    /** Sets the tag's text when it is empty or the tag is absent. */
    private static String fill(String block, String tag, String value) {
        Matcher m = Pattern.compile("<" + tag + ">\\s*([^<]*?)\\s*</" + tag + ">|<" + tag + "\\s*/>").matcher(block);
        if (m.find()) {
            if (m.group(1) != null && !m.group(1).isEmpty()) {
                return block;
            }
            return block.substring(0, m.start()) + "<" + tag + ">" + value + "</" + tag + ">" + block.substring(m.end());
        }
        return block.replace("</lib>", "<" + tag + ">" + value + "</" + tag + "></lib>");
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
