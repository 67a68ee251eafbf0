/*
 * Stand-in for the shop directory web API (sandbox.shopdirectory.example), which can't be had here.
 * DeptFragment asks it, through the http.proxyHost / http.proxyPort setting, for
 *   GET /api/v1/photo/<shop id>/m/<mall>  ->  {"src": "<file>"}, or 404 when it holds no photo,
 *   GET /sotohp/<file>                    ->  the photo's bytes.
 * It answers from the photo files under stubs/photos/<mall>/<shop id>.png.
 * Start: java stubs/ShopPhotoServer.java [port, default 8089]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ShopPhotoServer {

    public static HttpServer start(int port, final File photos) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // a proxy request names the whole URL; the server routes on its path alone
        server.createContext("/api/v1/photo/", exchange -> {
            String[] parts = exchange.getRequestURI().getPath().split("/");
            // "", "api", "v1", "photo", shop id, "m", mall
            String file = parts.length == 7 ? parts[6] + "/" + parts[4] + ".png" : null;
            if (file == null || !new File(photos, file).isFile()) {
                send(exchange, 404, "application/json", new byte[0]);
            } else {
                send(exchange, 200, "application/json", ("{\"src\": \"" + file + "\"}").getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/sotohp/", exchange -> {
            File file = new File(photos, exchange.getRequestURI().getPath().substring("/sotohp/".length()));
            if (!file.isFile()) {
                send(exchange, 404, "image/png", new byte[0]);
            } else {
                send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
            }
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port, new File("stubs/photos"));
        System.out.println("shop directory stand-in on 127.0.0.1:" + port + "; point http.proxyHost/http.proxyPort at it");
    }
}
