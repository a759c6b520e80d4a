/*
 * Stand-in for the app's offers server, which can't be had here. It answers the requests the app
 * makes, on 127.0.0.1 only, computing each answer from the request and from offers-data.txt:
 * the config, the offer lists, the stores, favourites, push token registration, and a JPEG for
 * each store and offer page, made on request.
 * Start: java -cp target/classes -Doffers.port=18080 offersserver.OffersServer
 */
package offersserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

public class OffersServer {
    public static final int DEFAULT_PORT = 18080;
    public static final String DEFAULT_DATA = "stubs/offersserver/offers-data.txt";

    private static final Pattern IMAGE = Pattern.compile("/andr/mmb/(markets|offers|thumbs)/(\\d+)(?:/(\\d+))?\\.jpg");

    /** The push tokens registered, in order, as "regId app". */
    public final List<String> tokens = new CopyOnWriteArrayList<>();

    private final HttpServer http;
    private String config = "";
    private final Map<String, String> stores = new LinkedHashMap<>();
    private final List<String[]> offers = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        start(Integer.getInteger("offers.port", DEFAULT_PORT), System.getProperty("offers.data", DEFAULT_DATA));
        System.out.println("Offers server stand-in on http://127.0.0.1:" + Integer.getInteger("offers.port", DEFAULT_PORT));
    }

    public static OffersServer start(int port, String dataFile) throws IOException {
        return new OffersServer(port, Paths.get(dataFile));
    }

    private OffersServer(int port, Path dataFile) throws IOException {
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            int eq = line.indexOf('=');
            if (line.startsWith("#") || eq < 0) continue;
            String key = line.substring(0, eq), value = line.substring(eq + 1);
            if (key.equals("config")) config = value;
            else if (key.equals("store")) stores.put(value.split(",")[0], value.split(",")[1]);
            else if (key.equals("offer")) offers.add(value.split(","));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
        if (exchange.getRequestMethod().equals("POST"))
            params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        Matcher image = IMAGE.matcher(path);
        switch (path) {
            case "/andr/mmb/config/config_en.php":
                text(exchange, config);
                break;
            case "/andr/mmb/main_offers_en.php":
                text(exchange, offerList(offers.stream().sorted("star".equals(params.get("t"))
                        ? Comparator.comparingInt((String[] o) -> Integer.parseInt(o[6])).reversed()
                        : Comparator.comparing((String[] o) -> o[5]).reversed()).collect(Collectors.toList())));
                break;
            case "/andr/mmb/companies_en.php":
                StringBuilder list = new StringBuilder().append(stores.size());
                stores.forEach((id, name) -> list.append(',').append(id).append(',').append(name));
                text(exchange, list.toString());
                break;
            case "/andr/mmb/comp_offers_en.php":
                text(exchange, offerList(offers.stream().filter(o -> o[1].equals(params.get("md"))).collect(Collectors.toList())));
                break;
            case "/andr/mmb/fav_offers_en.php":
                List<String> ids = List.of(params.getOrDefault("ids", "").split(","));
                text(exchange, offerList(offers.stream().filter(o -> ids.contains(o[0])).collect(Collectors.toList())));
                break;
            case "/andr/mmb/register.php":
                tokens.add(params.get("regId") + " " + params.get("app"));
                text(exchange, "1");
                break;
            default:
                if (image.matches()) jpeg(exchange, image.group(1), image.group(2), image.group(3));
                else notFound(exchange);
        }
    }

    /** '#'-separated: the count, then id, store id, store name, pictures, thumbnail, title, date, views. */
    private String offerList(List<String[]> chosen) {
        StringBuilder out = new StringBuilder().append(chosen.size());
        for (String[] o : chosen)
            out.append('#').append(String.join("#", o[0], o[1], stores.get(o[1]), o[2], o[3], o[4], o[5], o[6]));
        return out.toString();
    }

    private void jpeg(HttpExchange exchange, String kind, String id, String page) throws IOException {
        boolean store = kind.equals("markets");
        String[] offer = offers.stream().filter(o -> o[0].equals(id)).findFirst().orElse(null);
        if (store ? page != null || !stores.containsKey(id)
                : page == null || offer == null || Integer.parseInt(page) < 1 || Integer.parseInt(page) > Integer.parseInt(offer[2])) {
            notFound(exchange);
            return;
        }
        int width = kind.equals("offers") ? 480 : 120;
        BufferedImage picture = new BufferedImage(width, width * 4 / 3, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = picture.createGraphics();
        g.setColor(Color.getHSBColor((Integer.parseInt(id) * 37 + (store ? 0 : Integer.parseInt(page)) * 11) % 100 / 100f, 0.5f, 0.9f));
        g.fillRect(0, 0, picture.getWidth(), picture.getHeight());
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(picture, "jpg", bytes);
        send(exchange, 200, "image/jpeg", bytes.toByteArray());
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) return fields;
        for (String pair : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return fields;
    }

    private static void text(HttpExchange exchange, String body) throws IOException {
        send(exchange, 200, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void notFound(HttpExchange exchange) throws IOException {
        send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
