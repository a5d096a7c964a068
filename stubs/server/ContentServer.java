/*
 * Stand-in for the app's content server (Config.SERVER_1): the real server cannot be had here,
 * so this small JDK-only program serves the same API from its own data file (stubs/server/data.tsv):
 *   GET  api/categories.php                                     categories as JSON
 *   GET  api/wallpapers.php?type=popular|random|category&page=N[&category_id=ID]
 *                                                               a page of PAGE_SIZE wallpapers as JSON
 *   POST api/stats.php     (id, type: 0 download/share/save, 1 view, 2 favourite)  counts it
 *   POST api/register.php  (token)                             stores the push token
 *   GET  images/ID.jpg, images/thumb/ID.jpg                    plain-colour JPEGs drawn here
 * Run from the project folder: java stubs/server/ContentServer.java [port] [data file]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

/**
 * Categories and wallpapers are read once from the data file before the server starts, and after
 * that they are only read. Download, view and favourite counts and push tokens change under
 * concurrent requests from a four-thread pool. Each wallpaper's counts are guarded by that
 * wallpaper's own monitor, and the token set by its own lock.
 */
public class ContentServer {

    /**
     * Page N covers list indices N*12 up to N*12+11, so page 2 is items 24 to 35.
     */
    public static final int PAGE_SIZE = 12;

    private static class Category {
        String id, title, adsLink, thumbId;
    }

    private static class Wallpaper {
        String id, categoryId, title;
        Color colour;
        /**
         * Indices match the stats type sent by clients (0 downloads, 1 views, 2 favourites), and
         * every read or write holds this wallpaper's monitor.
         */
        final int[] counts = new int[3]; // downloads, views, favorites

        /**
         * Synchronized so that the popular sort adds up three counts from the same moment.
         */
        synchronized int total() {
            return counts[0] + counts[1] + counts[2];
        }
    }

    private final List<Category> categories = new ArrayList<>();
    /**
     * Insertion order keeps listings in data-file order; a repeated id replaces the wallpaper but
     * keeps the first one's position.
     */
    private final Map<String, Wallpaper> wallpapers = new LinkedHashMap<>();
    private final Set<String> tokens = new LinkedHashSet<>();
    /**
     * Shared across requests so that later pages of a random listing continue the same shuffle; it
     * is volatile so that a shuffle stored by one pool thread is seen by the others.
     */
    private volatile List<Wallpaper> randomOrder = List.of();
    private HttpServer http;
    private ExecutorService executor;

    /**
     * Headless mode is set before any image is drawn, so JPEGs render without a display. The data
     * is loaded before the server accepts requests, and the server binds to loopback only; port 0
     * lets the system pick a free port.
     */
    public static ContentServer start(int port, Path dataFile) throws IOException {
        System.setProperty("java.awt.headless", "true");
        ContentServer s = new ContentServer();
        s.load(dataFile);
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.executor = Executors.newFixedThreadPool(4);
        s.http.setExecutor(s.executor);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    /**
     * This is the bound port, which differs from the requested one when 0 was passed to start.
     */
    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /**
     * A delay of 0 stops without waiting for open exchanges, and shutdownNow interrupts the pool
     * threads.
     */
    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /**
     * Returns a copy taken under the lock, in first-registration order, with each token stored
     * once.
     */
    public List<String> tokens() {
        synchronized (tokens) {
            return new ArrayList<>(tokens);
        }
    }

    /**
     * Precondition: id must name a loaded wallpaper, or w is null and synchronizing on it throws
     * NullPointerException; type must be 0 to 2.
     */
    public int count(String id, int type) {
        Wallpaper w = wallpapers.get(id);
        synchronized (w) {
            return w.counts[type];
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/server/data.tsv");
        ContentServer s = start(port, data);
        System.out.println("Content server listening on " + s.baseUrl());
    }

    /**
     * Fields are separated by tabs. A category line has: kind, id, title, ads link, thumbnail id.
     * A wallpaper line has: kind, id, category id, title, colour for Color.decode (such as
     * #FF8800), then three counts. A "-" ads link becomes empty, and a "-" thumbnail is chosen
     * below. A short line throws ArrayIndexOutOfBoundsException.
     */
    private void load(Path dataFile) throws IOException {
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\t");
            if (f[0].equals("category")) {
                Category c = new Category();
                c.id = f[1];
                c.title = f[2];
                c.adsLink = f[3].equals("-") ? "" : f[3];
                c.thumbId = f[4].equals("-") ? null : f[4];
                categories.add(c);
            } else if (f[0].equals("wallpaper")) {
                Wallpaper w = new Wallpaper();
                w.id = f[1];
                w.categoryId = f[2];
                w.title = f[3];
                w.colour = Color.decode(f[4]);
                for (int i = 0; i < 3; i++) w.counts[i] = Integer.parseInt(f[5 + i]);
                wallpapers.put(w.id, w);
            } else {
                throw new IOException("bad line in " + dataFile + ": " + line);
            }
        }
        // Runs after all lines are read so it can see wallpapers listed after their category. It
        // picks the first wallpaper of the category in file order; with none, the id is empty and
        // the thumbnail path "images/thumb/.jpg" gives 404.
        for (Category c : categories) {
            if (c.thumbId == null) {
                c.thumbId = wallpapers.values().stream().filter(w -> w.categoryId.equals(c.id))
                        .map(w -> w.id).findFirst().orElse("");
            }
        }
    }

    /**
     * Dispatch depends on both method and path, so a GET to stats.php gets 404. The exchange is
     * closed in finally even when a handler throws.
     */
    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
            if (method.equals("POST")) {
                // Added after the query, so a body field replaces a query field of the same name.
                params.putAll(parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            if (method.equals("GET") && path.equals("/api/categories.php")) {
                sendJson(ex, 200, categoriesJson());
            } else if (method.equals("GET") && path.equals("/api/wallpapers.php")) {
                wallpapersPage(ex, params);
            } else if (method.equals("POST") && path.equals("/api/stats.php")) {
                stats(ex, params);
            } else if (method.equals("POST") && path.equals("/api/register.php")) {
                String token = params.get("token");
                if (token == null || token.isEmpty()) {
                    sendJson(ex, 400, "{\"code\":\"0\"}");
                    return;
                }
                synchronized (tokens) {
                    tokens.add(token);
                }
                sendJson(ex, 200, "{\"code\":\"1\"}");
            } else if (method.equals("GET") && path.startsWith("/images/") && path.endsWith(".jpg")) {
                image(ex, path);
            } else {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private String categoriesJson() {
        List<String> items = new ArrayList<>();
        for (Category c : categories) {
            // Each category scans all wallpapers; the count is sent as a JSON string, for example
            // "3", not as a number.
            long n = wallpapers.values().stream().filter(w -> w.categoryId.equals(c.id)).count();
            items.add("{\"id\":" + str(c.id) + ",\"title\":" + str(c.title)
                    + ",\"thumbnail\":" + str("images/thumb/" + c.thumbId + ".jpg")
                    + ",\"wallpaper_count\":" + str(String.valueOf(n))
                    + ",\"ads_link\":" + str(c.adsLink) + "}");
        }
        return "[" + String.join(",", items) + "]";
    }

    private void wallpapersPage(HttpExchange ex, Map<String, String> params) throws IOException {
        int page;
        try {
            // A missing page means 0, and a non-integer gives 400. A negative page yields an empty
            // array: page -1 runs from max(0,-12)=0 to min(size,0)=0.
            page = Integer.parseInt(params.getOrDefault("page", "0"));
        } catch (NumberFormatException e) {
            sendJson(ex, 400, "{\"code\":\"0\"}");
            return;
        }
        List<Wallpaper> list = new ArrayList<>(wallpapers.values());
        String type = params.getOrDefault("type", "");
        switch (type) {
            case "popular":
                // List.sort is stable, so wallpapers with equal totals stay in data-file order.
                list.sort(Comparator.comparingInt(Wallpaper::total).reversed());
                break;
            case "random":
                // Reshuffles on page 0 or on first use; other pages reuse the stored order, so
                // paging through it shows each wallpaper once.
                if (page == 0 || randomOrder.isEmpty()) {
                    Collections.shuffle(list);
                    randomOrder = list;
                }
                list = randomOrder;
                break;
            case "category":
                // Without category_id, cat is null and no wallpaper matches, giving an empty array
                // rather than 400.
                String cat = params.get("category_id");
                list = list.stream().filter(w -> w.categoryId.equals(cat)).collect(Collectors.toList());
                break;
            default:
                sendJson(ex, 400, "{\"code\":\"0\"}");
                return;
        }
        List<String> items = new ArrayList<>();
        // With 30 wallpapers and page 2, i runs from 24 to min(30,36)=30, giving 6 items; pages
        // past the end give "[]".
        for (int i = Math.max(0, page * PAGE_SIZE); i < Math.min(list.size(), (page + 1) * PAGE_SIZE); i++) {
            items.add(wallpaperJson(list.get(i)));
        }
        sendJson(ex, 200, "[" + String.join(",", items) + "]");
    }

    private String wallpaperJson(Wallpaper w) {
        int[] c;
        synchronized (w) {
            // Cloned under the lock so the three numbers come from one moment, even while stats
            // requests run.
            c = w.counts.clone();
        }
        return "{\"id\":" + str(w.id) + ",\"title\":" + str(w.title)
                + ",\"image\":" + str("images/" + w.id + ".jpg")
                + ",\"thumb_variant\":" + str("images/thumb/" + w.id + ".jpg")
                + ",\"hd_variant\":" + str("images/" + w.id + ".jpg")
                + ",\"category_id\":" + str(w.categoryId)
                + ",\"downloads\":" + c[0] + ",\"views\":" + c[1] + ",\"favorites\":" + c[2] + "}";
    }

    /**
     * An unknown id gives 404, and a type that is missing, not an integer or outside 0..2 gives
     * 400. For example, type=1 adds one view.
     */
    private void stats(HttpExchange ex, Map<String, String> params) throws IOException {
        Wallpaper w = wallpapers.get(params.getOrDefault("id", ""));
        if (w == null) {
            sendJson(ex, 404, "{\"code\":\"0\"}");
            return;
        }
        int type;
        try {
            type = Integer.parseInt(params.getOrDefault("type", ""));
        } catch (NumberFormatException e) {
            type = -1;
        }
        if (type < 0 || type > 2) {
            sendJson(ex, 400, "{\"code\":\"0\"}");
            return;
        }
        synchronized (w) {
            w.counts[type]++;
        }
        sendJson(ex, 200, "{\"code\":\"1\"}");
    }

    private void image(HttpExchange ex, String path) throws IOException {
        boolean thumb = path.startsWith("/images/thumb/");
        // The id lies between the prefix and the final ".jpg", so "/images/thumb/w7.jpg" yields
        // "w7".
        String id = path.substring(thumb ? "/images/thumb/".length() : "/images/".length(), path.length() - 4);
        Wallpaper w = wallpapers.get(id);
        if (w == null) {
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // Both sizes are 9:16; each request draws and encodes the image afresh, with nothing
        // cached.
        int width = thumb ? 180 : 540, height = thumb ? 320 : 960;
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(w.colour);
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        send(ex, 200, "image/jpeg", out.toByteArray());
    }

    /**
     * A pair without '=' maps to an empty value, and for a repeated key the last value wins.
     * Decoding turns '+' into a space, and a malformed percent escape throws
     * IllegalArgumentException.
     */
    private static Map<String, String> parseForm(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static String str(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            switch (ch) {
                case '"': b.append("\\\""); break;
                case '\\': b.append("\\\\"); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '\t': b.append("\\t"); break;
                default:
                    if (ch < 0x20) b.append(String.format("\\u%04x", (int) ch));
                    else b.append(ch);
            }
        }
        return b.append('"').toString();
    }

    private static void sendJson(HttpExchange ex, int code, String json) throws IOException {
        send(ex, code, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // The exact length is declared before writing; in this API a length of 0 would mean
        // chunked encoding, not an empty body.
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
