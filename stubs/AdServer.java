// Stand-in for the ad server, which can't be had here: GET /ad answers an HTML creative built from the request,
// or 400 with the reason when placement or token is blank. Run: java stubs/AdServer.java [port] (default 8080)
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class AdServer {

    /** Starts the stand-in on port (0 for a free one). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/ad", AdServer::ad);
        server.start();
        return server;
    }

    private static void ad(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
            String[] nameValue = pair.split("=", 2);
            query.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
        }
        String placement = query.getOrDefault("placement", "");
        String body = placement.isBlank() ? "placement is missing"
                : query.getOrDefault("token", "").isBlank() ? "token is missing"
                : "<html><body>" + query.get("type") + " ad for " + placement
                        + (query.containsKey("size") ? " (" + query.get("size") + ")" : "") + "</body></html>";
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body.startsWith("<") ? 200 : 400, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }
}
