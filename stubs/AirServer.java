/*
 * Stand-in for the app's air and config servers, which can't be had here. Run with
 *   java stubs/AirServer.java [port] [stations file]
 * (JDK only; not compiled into the app). It answers
 *   GET /api/air/moreCurrentInBox?nwLat=&nwLng=&pinRatio=&seLat=&seLng=  the stations inside the box
 *   GET /api/trap/config?api_key=...                                      the JSON of stubs/config.json
 * The stations file is CSV: aqi,latitude,longitude,co,no2,o3,pm10,pm25,so2 with a header line.
 */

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
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

public class AirServer {
    private static final String[] KEYS = {"aqi", "latitude", "longitude", "co", "no2", "o3", "pm10", "pm25", "so2"};

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        List<String> lines = Files.readAllLines(Path.of(args.length > 1 ? args[1] : "stubs/stations.csv"));
        List<String> stations = lines.subList(1, lines.size());
        String config = Files.readString(Path.of("stubs/config.json"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/air/moreCurrentInBox", exchange -> {
            Map<String, String> query = query(exchange);
            double[] box = new double[4];
            String[] names = {"nwLat", "nwLng", "seLat", "seLng"};
            try {
                Double.parseDouble(query.get("pinRatio"));
                for (int i = 0; i < names.length; i++) {
                    box[i] = Double.parseDouble(query.get(names[i]));
                }
            } catch (NullPointerException | NumberFormatException e) {
                send(exchange, 400, "{\"error\":\"nwLat, nwLng, pinRatio, seLat and seLng must be numbers\"}");
                return;
            }
            StringJoiner array = new StringJoiner(",", "[", "]");
            for (String row : stations) {
                String[] values = row.split(",");
                double lat = Double.parseDouble(values[1]), lng = Double.parseDouble(values[2]);
                if (lat >= box[2] && lat <= box[0] && lng >= box[1] && lng <= box[3]) {
                    StringJoiner station = new StringJoiner(",", "{", "}");
                    for (int i = 0; i < KEYS.length; i++) {
                        station.add("\"" + KEYS[i] + "\":" + values[i].trim());
                    }
                    array.add(station.toString());
                }
            }
            send(exchange, 200, array.toString());
        });
        server.createContext("/api/trap/config", exchange -> {
            if (query(exchange).get("api_key") == null) {
                send(exchange, 400, "{\"error\":\"api_key is required\"}");
            } else {
                send(exchange, 200, config);
            }
        });
        server.start();
        System.out.println("AirServer: " + stations.size() + " stations on http://localhost:" + port + "/");
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
