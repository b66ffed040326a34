// Stand-in server for every content host the app names; see the class comment.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the content servers the app calls by fixed https names: the news and photo search
 * (CloudSearch 2013-01-01 search), the army.mil API (headlines, spotlights, article photos), the
 * social feed JSON, the resources JSON and the YouTube Data API v3 (playlistItems, search,
 * videos). Every answer is computed from the files in stubs/data; image URLs named there are
 * answered with stubs/data/placeholder.png. Requests to *.amazonaws.com go to AwsStandIn.
 * Host names reach 127.0.0.1 through -Djdk.net.hosts.file=stubs/hosts.
 */
public class StubServer {
    private static final String KEY = StubServer.class.getName();
    private static final Pattern ARTICLE_PHOTOS = Pattern.compile("/api/v1/article/([^/]+)/photos");
    private static final Pattern IMAGE_URL = Pattern.compile("https://([A-Za-z0-9.-]+)(/[^\"\\s?]*\\.png)");

    private static Path dataDir;
    private static AwsStandIn awsStandIn;

    /**
     * Starts the server once per JVM. It is kept in the system properties, so a second class
     * loader (another Robolectric sandbox) finds it running too.
     */
    public static synchronized void start() {
        if (System.getProperties().get(KEY) != null) return;
        try {
            dataDir = Paths.get(System.getProperty("stubs.data", "stubs/data"));
            awsStandIn = new AwsStandIn(dataDir);
            char[] password = "standin".toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("stubs.keystore", "target/stubs/server.p12")))) {
                keyStore.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);

            int port = Integer.getInteger("stubs.port", 443);
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "standin");
                t.setDaemon(true);
                return t;
            });
            server.setExecutor(pool);
            server.createContext("/", StubServer::handle);
            server.start();
            System.getProperties().put(KEY, new Object[]{server, pool});
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    public static synchronized void stop() {
        Object[] running = (Object[]) System.getProperties().remove(KEY);
        if (running == null) return;
        ((HttpServer) running[0]).stop(0);
        ((ExecutorService) running[1]).shutdownNow();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase();
            if (host.endsWith("amazonaws.com")) {
                awsStandIn.handle(exchange, host, body);
                return;
            }
            String path = exchange.getRequestURI().getPath();
            Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
            JsonElement answer = answer(host, path, q);
            if (answer != null) {
                send(exchange, 200, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else if (imageUrls().contains(host + path)) {
                send(exchange, 200, "image/png", Files.readAllBytes(dataDir.resolve("placeholder.png")));
            } else {
                send(exchange, 404, "application/json; charset=UTF-8", "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** The JSON answer for a content URL, or null when host and path name none. */
    private static JsonElement answer(String host, String path, Map<String, String> q) throws IOException {
        switch (host) {
            case "search.example":
            case "photo-search.example":
                return path.equals("/2013-01-01/search") ? search(q) : null;
            case "api.example":
            case "api.army.mil":
                if (path.equals("/api/v1/headlines")) return data("headlines.json");
                if (path.equals("/api/v1/spotlights")) return data("spotlights.json");
                Matcher m = ARTICLE_PHOTOS.matcher(path);
                return m.matches() ? articlePhotos(m.group(1), q.get("limit")) : null;
            case "assets.example":
            case "social-feed.example":
            case "pulse.example":
                return path.equals("/assets/json/SocialPulseData.json") ? data("social.json") : null;
            case "content.example":
                return path.equals("/CMS/JSON/resourceAPI_V2.json") ? data("resources.json") : null;
            // No API key is checked on these paths, whereas the YouTube Data API refuses a request
            // without a key or OAuth token.
            case "www.googleapis.com":
                if (path.equals("/youtube/v3/playlistItems")) return playlistItems(q);
                if (path.equals("/youtube/v3/search")) return youtubeSearch(q);
                if (path.equals("/youtube/v3/videos")) return youtubeVideos(q);
                return null;
            default:
                return null;
        }
    }

    /**
     * CloudSearch search over news.json (content_category 'news') and photos.json ('photos'):
     * fq field:'value' filters, q other than *:* must occur in the document text, sort is
     * "field asc|desc" (a document without the field sorts by its "date"), then start/size.
     */
    private static JsonObject search(Map<String, String> q) throws IOException {
        List<JsonObject> docs = new ArrayList<>();
        for (String category : new String[]{"news", "photos"}) {
            for (JsonElement e : data(category + ".json")) {
                JsonObject doc = e.getAsJsonObject();
                JsonObject fields = new JsonObject();
                fields.addProperty("content_category", category);
                fields.addProperty("article_date", text(doc, "article_date", text(doc, "date", "")));
                fields.addProperty("content", doc.toString());
                fields.addProperty("id", text(doc, "id", ""));
                docs.add(fields);
            }
        }
        String fq = q.getOrDefault("fq", "");
        String text = q.getOrDefault("q", "*:*");
        docs.removeIf(d -> {
            int colon = fq.indexOf(':');
            // Only one field:'value' term is read from fq. A compound CloudSearch structured query
            // such as (and ...) is not parsed: its text up to the first colon is taken as the
            // field name, which no document has. So such a filter with a non-empty value drops
            // every document.
            boolean filtered = colon > 0 && !text(d, fq.substring(0, colon), "").equals(fq.substring(colon + 1).replace("'", ""));
            // Unlike CloudSearch's term matching, q is a case-insensitive substring test on the
            // raw JSON text of the document, so it also hits field names and URLs.
            boolean unmatched = !text.equals("*:*") && !text.isEmpty()
                    && !d.get("content").getAsString().toLowerCase().contains(text.toLowerCase());
            return filtered || unmatched;
        });
        String[] sort = q.getOrDefault("sort", "").split(" ");
        if (sort[0].length() > 0) {
            // CloudSearch requires asc or desc after each sort field. Here a lone field name sorts
            // ascending, and values compare as text, so "10" sorts before "9".
            Comparator<JsonObject> order = Comparator.comparing(d -> text(d, sort[0], ""));
            docs.sort(sort.length > 1 && sort[1].equals("desc") ? order.reversed() : order);
        }
        int start = Integer.parseInt(q.getOrDefault("start", "0"));
        int size = Integer.parseInt(q.getOrDefault("size", "10"));
        JsonArray hit = new JsonArray();
        for (int i = start; i < Math.min(docs.size(), start + size); i++) {
            JsonObject h = new JsonObject();
            h.addProperty("id", text(docs.get(i), "id", ""));
            JsonObject fields = new JsonObject();
            fields.add("content", docs.get(i).get("content"));
            h.add("fields", fields);
            hit.add(h);
        }
        JsonObject hits = new JsonObject();
        hits.addProperty("found", docs.size());
        hits.addProperty("start", start);
        hits.add("hit", hit);
        JsonObject result = new JsonObject();
        result.add("hits", hits);
        return result;
    }

    /** The photos of photos.json whose "article" is that id, the first `limit` of them. */
    private static JsonArray articlePhotos(String article, String limit) throws IOException {
        JsonArray photos = new JsonArray();
        int max = limit == null ? Integer.MAX_VALUE : Integer.parseInt(limit);
        for (JsonElement e : data("photos.json")) {
            if (photos.size() < max && article.equals(text(e.getAsJsonObject(), "article", ""))) photos.add(e);
        }
        return photos;
    }

    /** playlistItems.list (part=snippet) over videos.json's playlist, newest first. */
    private static JsonObject playlistItems(Map<String, String> q) throws IOException {
        JsonObject playlist = dataObject("videos.json");
        if (!text(playlist, "playlistId", "").equals(q.get("playlistId"))) return null;
        List<JsonObject> videos = objects(playlist.getAsJsonArray("items"));
        // The order comes from publishedAt, not from each item's position in the playlist as
        // YouTube lists them.
        videos.sort(Comparator.comparing((JsonObject v) -> text(v, "publishedAt", "")).reversed());
        // The cap on maxResults comes from the data's maxResultsCap instead of YouTube's own
        // limit, and the page carries no pageInfo totals.
        JsonObject page = page(videos, q, playlist.get("maxResultsCap").getAsInt());
        JsonArray items = new JsonArray();
        for (JsonElement e : page.getAsJsonArray("items")) {
            JsonObject v = e.getAsJsonObject();
            JsonObject snippet = snippet(v);
            snippet.addProperty("playlistId", text(playlist, "playlistId", ""));
            JsonObject resourceId = new JsonObject();
            resourceId.addProperty("videoId", text(v, "videoId", ""));
            snippet.add("resourceId", resourceId);
            JsonObject item = new JsonObject();
            item.addProperty("id", text(playlist, "playlistId", "") + "." + text(v, "videoId", ""));
            item.add("snippet", snippet);
            items.add(item);
        }
        page.add("items", items);
        return page;
    }

    /** search.list over the events of live.json, filtered by eventType when given. */
    private static JsonObject youtubeSearch(Map<String, String> q) throws IOException {
        JsonObject live = dataObject("live.json");
        List<JsonObject> events = objects(live.getAsJsonArray("items"));
        String eventType = q.get("eventType");
        // Only eventType filters; q, channelId, type and order are ignored, whereas search.list
        // applies them.
        events.removeIf(v -> eventType != null && !eventType.equals(text(v, "eventType", "")));
        JsonObject page = page(events, q, live.get("maxResultsCap").getAsInt());
        JsonArray items = new JsonArray();
        for (JsonElement e : page.getAsJsonArray("items")) {
            JsonObject v = e.getAsJsonObject();
            JsonObject id = new JsonObject();
            id.addProperty("videoId", text(v, "videoId", ""));
            JsonObject snippet = snippet(v);
            JsonObject item = new JsonObject();
            item.add("id", id);
            item.add("snippet", snippet);
            items.add(item);
        }
        page.add("items", items);
        return page;
    }

    /**
     * videos.list part=liveStreamingDetails: each event of live.json named in id gets its
     * scheduledStartTime, which is now plus "startsInMinutes" where the data give that.
     */
    private static JsonObject youtubeVideos(Map<String, String> q) throws IOException {
        // The part parameter is ignored, so each item carries only liveStreamingDetails, whatever
        // parts were asked for.
        List<String> ids = List.of(q.getOrDefault("id", "").split(","));
        JsonArray items = new JsonArray();
        for (JsonObject v : objects(dataObject("live.json").getAsJsonArray("items"))) {
            if (!ids.contains(text(v, "videoId", ""))) continue;
            JsonObject details = new JsonObject();
            details.addProperty("scheduledStartTime", v.has("startsInMinutes")
                    ? Instant.now().plus(v.get("startsInMinutes").getAsLong(), ChronoUnit.MINUTES).truncatedTo(ChronoUnit.SECONDS).toString()
                    : text(v, "scheduledStartTime", ""));
            JsonObject item = new JsonObject();
            item.addProperty("id", text(v, "videoId", ""));
            item.add("liveStreamingDetails", details);
            items.add(item);
        }
        JsonObject result = new JsonObject();
        result.add("items", items);
        return result;
    }

    /**
     * One page of a YouTube list: maxResults (default 5, at most cap) from the offset that
     * pageToken names ("" is the first page), with nextPageToken while more remain.
     */
    private static JsonObject page(List<JsonObject> all, Map<String, String> q, int cap) {
        String token = q.getOrDefault("pageToken", "");
        int from = token.startsWith("p") ? Integer.parseInt(token.substring(1)) : 0;
        int size = Math.min(cap, Integer.parseInt(q.getOrDefault("maxResults", "5")));
        int to = Math.min(all.size(), from + size);
        JsonArray items = new JsonArray();
        for (int i = from; i < to; i++) items.add(all.get(i));
        JsonObject page = new JsonObject();
        if (to < all.size()) page.addProperty("nextPageToken", "p" + to);
        page.add("items", items);
        return page;
    }

    /** The snippet both list answers share; all thumbnail sizes point at the video's "thumbnail". */
    private static JsonObject snippet(JsonObject v) {
        JsonObject thumbnails = new JsonObject();
        for (String size : new String[]{"default", "medium", "high"}) {
            JsonObject t = new JsonObject();
            t.addProperty("url", text(v, "thumbnail", ""));
            thumbnails.add(size, t);
        }
        JsonObject snippet = new JsonObject();
        snippet.addProperty("publishedAt", text(v, "publishedAt", ""));
        snippet.addProperty("title", text(v, "title", ""));
        snippet.addProperty("description", text(v, "description", ""));
        snippet.add("thumbnails", thumbnails);
        return snippet;
    }

    /** host + path of every https://...png URL written in the data files. */
    private static Set<String> imageUrls() throws IOException {
        Set<String> urls = new HashSet<>();
        try (Stream<Path> files = Files.list(dataDir)) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".json"))::iterator) {
                Matcher m = IMAGE_URL.matcher(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
                while (m.find()) urls.add(m.group(1).toLowerCase() + m.group(2));
            }
        }
        return urls;
    }

    private static JsonArray data(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(dataDir.resolve(name)), StandardCharsets.UTF_8)).getAsJsonArray();
    }

    private static JsonObject dataObject(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(dataDir.resolve(name)), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) list.add(e.getAsJsonObject());
        return list;
    }

    private static String text(JsonObject o, String key, String otherwise) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? otherwise : e.getAsString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) exchange.getResponseBody().write(bytes);
    }
}
