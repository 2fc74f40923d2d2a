/*
 * Stand-in for the web hosts that the code names (the defaults file's host, graph.facebook.com's
 * pictures). A local HTTP server on 127.0.0.1, set as the plain-HTTP proxy, serves the file
 * root/<host>/<path> for each request (a trailing slash of the path is dropped), 404 when missing.
 */
package webstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class WebStub {
    private static HttpServer sServer;
    private static volatile File sRoot;

    public static synchronized void serve(File root) throws IOException {
        sRoot = root;
        if (sServer == null) {
            sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            sServer.createContext("/", WebStub::answer);
            sServer.start();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(sServer.getAddress().getPort()));
    }

    private static void answer(HttpExchange exchange) throws IOException {
        File file = new File(sRoot, exchange.getRequestURI().getHost() + exchange.getRequestURI().getPath());
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            byte[] body = Files.readAllBytes(file.toPath());
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
