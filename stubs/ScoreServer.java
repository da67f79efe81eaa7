import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the game's score server: on loopback, at the port given as the first argument, it
 * answers /savescore.php (sent directly or, as the game's proxied request, with the whole URL in
 * its request line) by appending the name, apples and time it was sent as a line to the scores
 * file (the second argument, by default scores.txt) and printing that line.
 */
public class ScoreServer {
    public static void main(String[] args) throws IOException {
        Path scores = Path.of(args.length > 1 ? args[1] : "scores.txt");
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/savescore.php", exchange -> save(exchange, scores));
        server.start();
    }

    private static synchronized void save(HttpExchange exchange, Path scores) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] nameValue = pair.split("=", 2);
            query.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                    nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
        }
        String line = query.get("name") + "\t" + query.get("apples") + "\t" + query.get("time");
        Files.writeString(scores, line + "\n", StandardCharsets.UTF_8, StandardOpenOption.CREATE,
                StandardOpenOption.APPEND);
        System.out.println(line);
        byte[] body = "saved\n".getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
