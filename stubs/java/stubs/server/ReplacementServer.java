/*
 * Replacement server for all the app's hosts (sighting, alert, names and details files, the
 * upload API and the chart tiles), which can't be had here. One HTTPS server, JDK only, on
 * 127.0.0.1:443: the app's JVM reaches it through stubs/hosts (-Djdk.net.hosts.file) and trusts
 * its self-signed certificate, made by build/android.sh (-Djavax.net.ssl.trustStore).
 * GET serves <root>/<Host header>/<path>, a query string being part of the file name, with an
 * ETag, 304 when If-None-Match matches, and 404 for a missing file. A POST with Basic auth to
 * /api/v1/photo/ or /api/v1/trip/ stores the body as the next numbered item under the root and
 * answers 201 with a Location header naming it, or 500 when it can't store it. The root is the
 * system property stubs.root (default stubs/data), read on every request so that a run can point
 * it at data of its own.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ReplacementServer {
    private final HttpsServer server;

    private ReplacementServer(HttpsServer server) {
        this.server = server;
    }

    /** Starts the server with the key store named by stubs.keystore and stubs.password. */
    public static ReplacementServer start() throws Exception {
        char[] password = System.getProperty("stubs.password").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stubs.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        // Runs the JDK's TLS set-up now, before Robolectric makes Conscrypt the first provider.
        ssl.createSSLEngine();

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newFixedThreadPool(4));
        ReplacementServer replacement = new ReplacementServer(server);
        server.createContext("/", replacement::handle);
        server.start();
        return replacement;
    }

    public void stop() {
        server.stop(0);
    }

    private static String host(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return host == null ? "localhost" : host.replaceFirst(":\\d+$", "");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String host = host(exchange);
            String path = exchange.getRequestURI().getPath();
            Path file = Paths.get(System.getProperty("stubs.root", "stubs/data"), host, path.substring(1));
            if ("GET".equals(exchange.getRequestMethod())) {
                String query = exchange.getRequestURI().getRawQuery();
                get(exchange, query == null ? file : file.resolveSibling(file.getFileName() + "?" + query));
            } else if ("POST".equals(exchange.getRequestMethod())
                    && (path.equals("/api/v1/photo/") || path.equals("/api/v1/trip/"))) {
                try {
                    post(exchange, file, "https://" + host + path);
                } catch (IOException e) {
                    exchange.sendResponseHeaders(500, -1);
                }
            } else {
                exchange.sendResponseHeaders(405, -1);
            }
        }
    }

    private void get(HttpExchange exchange, Path file) throws IOException {
        if (!Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        byte[] body = Files.readAllBytes(file);
        String etag = "\"" + sha256(body) + "\"";
        exchange.getResponseHeaders().set("ETag", etag);
        if (etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
            exchange.sendResponseHeaders(304, -1);
            return;
        }
        String name = file.getFileName().toString();
        exchange.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png"
                : name.endsWith(".html") ? "text/html" : "application/json");
        send(exchange, 200, body);
    }

    private void post(HttpExchange exchange, Path folder, String url) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Basic ")) {
            exchange.sendResponseHeaders(401, -1);
            return;
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        String item;
        synchronized (ReplacementServer.class) {
            Files.createDirectories(folder);
            try (var items = Files.list(folder)) {
                item = String.valueOf(items.count() + 1);
            }
            Files.write(folder.resolve(item), body);
        }
        exchange.getResponseHeaders().set("Location", url + item);
        send(exchange, 201, new byte[0]);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String sha256(byte[] data) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
