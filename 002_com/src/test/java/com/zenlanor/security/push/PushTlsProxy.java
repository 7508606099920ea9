package com.zenlanor.security.push;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * The https side of the replacement server for the tests: an HTTP proxy on 127.0.0.1 that passes
 * plain requests on to the replacement server and answers CONNECT by ending TLS itself, with a
 * certificate made here for the push host, then passes the decrypted requests on as well. The app's
 * HttpClient is made to trust that certificate (and only for the test's duration).
 */
final class PushTlsProxy {

    private static final String HOST = "pnsen.pushvendor.example";
    private static final char[] PASS = "push-test".toCharArray();

    private final int target;
    private final SSLContext serverContext;
    private final SSLContext clientContext;
    private final ServerSocket socket;
    private Object savedFactory;
    private Provider conscrypt;
    private int conscryptPosition;

    PushTlsProxy(int targetPort) throws Exception {
        target = targetPort;
        File dir = Files.createTempDirectory("push-tls").toFile();
        File store = new File(dir, "push.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "push", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=" + HOST,
                "-ext", "SAN=dns:" + HOST, "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", new String(PASS), "-keypass", new String(PASS)).redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            ks.load(in, PASS);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS);
        serverContext = SSLContext.getInstance("TLS");
        serverContext.init(kmf.getKeyManagers(), null, null);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        clientContext = SSLContext.getInstance("TLS");
        clientContext.init(null, tmf.getTrustManagers(), null);
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    new Thread(() -> serve(client)).start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    int port() {
        return socket.getLocalPort();
    }

    /**
     * Makes the app's HttpClient (its default https socket factory) trust the test certificate.
     * Robolectric puts Conscrypt first among the providers at each test's start; its EC parameters
     * break the JDK's TLS, which both ends use here, so it stands aside until restore().
     */
    void trustInApp() throws Exception {
        Provider[] providers = Security.getProviders();
        for (int i = 0; i < providers.length; i++) {
            if ("Conscrypt".equals(providers[i].getName())) {
                conscrypt = providers[i];
                conscryptPosition = i + 1;
                Security.removeProvider("Conscrypt");
            }
        }
        Field field = org.apache.http.conn.ssl.SSLSocketFactory.class.getDeclaredField("socketfactory");
        field.setAccessible(true);
        Object factory = org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();
        savedFactory = field.get(factory);
        field.set(factory, clientContext.getSocketFactory());
    }

    void restore() throws Exception {
        Field field = org.apache.http.conn.ssl.SSLSocketFactory.class.getDeclaredField("socketfactory");
        field.setAccessible(true);
        field.set(org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory(), savedFactory);
        if (conscrypt != null) {
            Security.insertProviderAt(conscrypt, conscryptPosition);
        }
    }

    void close() throws Exception {
        socket.close();
    }

    private void serve(Socket client) {
        try {
            byte[] head = readHead(client.getInputStream());
            Socket up = new Socket("127.0.0.1", target);
            if (new String(head, StandardCharsets.ISO_8859_1).startsWith("CONNECT ")) {
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                SSLSocket tls = (SSLSocket) serverContext.getSocketFactory().createSocket(client, HOST, client.getPort(), true);
                tls.setUseClientMode(false);
                pipe(tls, up);
            } else {
                up.getOutputStream().write(head);
                pipe(client, up);
            }
        } catch (IOException e) {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static byte[] readHead(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            out.write(b);
            byte[] a = out.toByteArray();
            int n = a.length;
            if (n >= 4 && a[n - 4] == '\r' && a[n - 3] == '\n' && a[n - 2] == '\r' && a[n - 1] == '\n') {
                break;
            }
        }
        return out.toByteArray();
    }

    private static void pipe(Socket a, Socket b) {
        Thread t = new Thread(() -> copy(b, a));
        t.setDaemon(true);
        t.start();
        copy(a, b);
    }

    private static void copy(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
        } finally {
            try {
                from.close();
                to.close();
            } catch (IOException ignored) {
            }
        }
    }
}
