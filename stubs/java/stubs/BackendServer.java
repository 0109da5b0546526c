/*
 * Replacement for the app's backend (not the real one): a small HTTP server on 127.0.0.1:8765, the address the
 * app's base_url setting names. It serves the data files kept in stubs/server (home config, promo apps, images,
 * house ads and the store pages their check asks for); report calls (POST /report) get a plain 200. Tests and the
 * start call ensureRunning().
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Executors;

public final class BackendServer {

    public static final int PORT = 8765;
    private static HttpServer server;

    private BackendServer() {
    }

    /** Starts the server unless this class loader already did; a bound port means one is running already. */
    public static synchronized void ensureRunning() {
        if (server != null) {
            return;
        }
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            File root = new File(System.getProperty("stubs.dir", "stubs/server")).getCanonicalFile();
            s.createContext("/", exchange -> handle(exchange, root));
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-server");
                t.setDaemon(true);
                return t;
            }));
            s.start();
            server = s;
        } catch (BindException e) {
            // Already running (started by another class loader or process).
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void handle(HttpExchange exchange, File root) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            in.readAllBytes();
        }
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        // A query names the file: mad?placement=P is the house-ad list mad/P.json, store/apps/details?id=A the
        // store page store/A.html.
        if (path.equals("/mad") && query != null && query.startsWith("placement=")) {
            path = "/mad/" + query.substring("placement=".length()) + ".json";
        } else if (path.equals("/store/apps/details") && query != null && query.startsWith("id=")) {
            path = "/store/" + query.substring("id=".length()) + ".html";
        }
        byte[] body = new byte[0];
        int code = 404;
        if (path.equals("/report")) {
            code = 200;
        } else {
            File file = new File(root, path).getCanonicalFile();
            if (file.isFile() && file.toPath().startsWith(root.toPath())) {
                body = Files.readAllBytes(file.toPath());
                code = 200;
                String type = path.endsWith(".json") ? "application/json" : path.endsWith(".png") ? "image/png" : path.endsWith(".html") ? "text/html" : "application/octet-stream";
                exchange.getResponseHeaders().set("Content-Type", type);
            }
        }
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
