// Stand-in for the two servers the app calls and that can't be had here: the CDN (http://cdn.example),
// serving the files of a folder, and the weather server (https://backend.example/weather-forecast/weather.php),
// answering the weather of the place in a CSV file nearest to the POSTed latitude and longitude.
// Runs by itself: java stubs/StubServer.java PORT [CDN_FOLDER=stubs/cdn] [PLACES=stubs/places.csv]
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
    /** A multipart form field: its name, then its value after the part's headers. */
    private static final Pattern FIELD = Pattern.compile("name=\"(\\w+)\"[^\\r\\n]*\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n([^\\r\\n]*)");

    private final HttpServer server;

    /** Starts on 127.0.0.1 at the given port, 0 for a free one. */
    public StubServer(int port, Path cdnFolder, Path places) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> serveFile(exchange, cdnFolder.toAbsolutePath().normalize()));
        server.createContext("/weather-forecast/weather.php", exchange -> answerWeather(exchange, places));
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public StubServer() throws IOException {
        this(0, Paths.get("stubs/cdn"), Paths.get("stubs/places.csv"));
    }

    /** Scheme, host and port, as the app's settings onewallpaper.cdn and onewallpaper.backend take them. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static void serveFile(HttpExchange exchange, Path folder) throws IOException {
        Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        if (!file.startsWith(folder) || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, Files.size(file));
        try (OutputStream body = exchange.getResponseBody()) {
            Files.copy(file, body);
        }
    }

    private static void answerWeather(HttpExchange exchange, Path places) throws IOException {
        Map<String, String> form = new HashMap<>();
        Matcher field = FIELD.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        while (field.find()) {
            form.put(field.group(1), field.group(2).trim());
        }
        double latitude, longitude;
        try {
            latitude = Double.parseDouble(form.get("latitude"));
            longitude = Double.parseDouble(form.get("longitude"));
        } catch (NullPointerException | NumberFormatException e) {
            latitude = Double.NaN;
            longitude = Double.NaN;
        }
        if (!(Math.abs(latitude) <= 90 && Math.abs(longitude) <= 180)) {
            send(exchange, "{\"status\":0}");
            return;
        }
        String[] nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        List<String> lines = Files.readAllLines(places, StandardCharsets.UTF_8);
        for (String line : lines.subList(1, lines.size())) {
            String[] place = line.split(",");
            double dLatitude = Double.parseDouble(place[1]) - latitude;
            double dLongitude = (Double.parseDouble(place[2]) - longitude) * Math.cos(Math.toRadians(latitude));
            double distance = dLatitude * dLatitude + dLongitude * dLongitude;
            if (distance < nearestDistance) {
                nearest = place;
                nearestDistance = distance;
            }
        }
        send(exchange, "{\"status\":1,\"info\":{\"date\":\"" + LocalDate.now() + "\",\"adname\":\"" + nearest[0]
                + "\"},\"today\":{\"weather\":\"" + nearest[3] + "\",\"temperature\":\"" + nearest[4] + "\"},\"forecasts\":[]}");
    }

    private static void send(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(Integer.parseInt(args[0]), Paths.get(args.length > 1 ? args[1] : "stubs/cdn"),
                Paths.get(args.length > 2 ? args[2] : "stubs/places.csv"));
        System.out.println("CDN and weather server at " + server.address());
    }
}
