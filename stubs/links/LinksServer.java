package links;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the links server that RecommendationSource asks for recommended apps; the app
 * reaches it through the JVM proxy settings. GET /getlinks8.php?platform=P&package=Q answers the
 * JSON array of the catalogue's entries for platform P, less the one of package Q; GET
 * /images/NAME serves an image file beside the catalogue as application/octet-stream.
 * Run from the project root: java stubs/links/LinksServer.java PORT
 */
public class LinksServer {

    public static HttpServer start(int port, Path catalogue) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/getlinks8.php", exchange -> {
            Map<String, String> query = query(exchange);
            String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
            StringBuilder json = new StringBuilder("[");
            for (String line : Files.readAllLines(catalogue)) {
                String[] f = (line + "\t\t\t").split("\t", -1);
                if (line.startsWith("#") || !f[0].equals(query.get("platform")) || f[6].equals(query.get("package"))) {
                    continue;
                }
                json.append(json.length() > 1 ? "," : "").append("{\"name\":").append(quote(f[1]))
                        .append(",\"url\":").append(quote(f[2])).append(",\"image\":").append(quote(host + "/images/" + f[3]))
                        .append(",\"desc\":").append(quote(f[4])).append(",\"price\":").append(quote(f[5]))
                        .append(",\"package\":").append(quote(f[6])).append("}");
            }
            send(exchange, 200, "application/json; charset=utf-8", json.append("]").toString().getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/images/", exchange -> {
            Path image = catalogue.resolveSibling(exchange.getRequestURI().getPath().substring("/images/".length()));
            if (image.getFileName().toString().endsWith(".png") && Files.isRegularFile(image)) {
                send(exchange, 200, "application/octet-stream", Files.readAllBytes(image));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return server;
    }

    public static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    public static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Path.of("stubs/links/catalogue.tsv"));
        System.out.println("Links stub on 127.0.0.1:" + args[0]);
    }
}
