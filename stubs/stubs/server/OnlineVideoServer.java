/*
 * Loads the catalogue once and answers every request from memory. handle splits the path into
 * non-empty segments and dispatches on their count and names. List endpoints go through filter,
 * sorted or related, then sendList, which pages the result and applies withFields to each item.
 * withFields works on a deep copy, so the added URL keys and the field pruning never change the
 * stored videos that videos() returns.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Stand-in for the online-video REST API the app calls through Retrofit ({@code DailymotionApi}),
 * which is not reachable here: a local server on 127.0.0.1 serving the catalogue in
 * stubs/data/online/catalogue.json (channels and videos). Endpoints, relative to {@link #baseUrl()}:
 * <ul>
 * <li>{@code GET /channels}: every channel (id, name, description);</li>
 * <li>{@code GET /videos?search=&channel=&languages=&sort=&page=&limit=&fields=}: the videos whose
 * title or description hold every word searched, of the channel, in the languages, sorted
 * ("recent" newest first, "visited" most viewed first, "relevance"), one page;</li>
 * <li>{@code GET /video/<id>/?fields=}: one video (404 when unknown);</li>
 * <li>{@code GET /video/<id>/related?page=&limit=&fields=}: the other videos of its channel, then
 * those sharing a word of its title;</li>
 * <li>{@code GET /thumbnails/<id>.png}, {@code /avatars/<channel>.png}: small solid images.</li>
 * </ul>
 * A list answer is {@code {page, limit, total, has_more, list}}; {@code fields} keeps only the named
 * keys of each item. Page starts at 1, limit defaults to 10 (at most 100).
 */
public class OnlineVideoServer extends LocalServer {
    private final JsonArray channels;
    private final List<JsonObject> videos = new ArrayList<>();

    /** The catalogue in stubs/data/online/catalogue.json. */
    public OnlineVideoServer() throws IOException {
        this(new File(dataDir("online"), "catalogue.json"));
    }

    public OnlineVideoServer(File catalogue) throws IOException {
        try (Reader reader = Files.newBufferedReader(catalogue.toPath(), StandardCharsets.UTF_8)) {
            JsonObject root = new JsonParser().parse(reader).getAsJsonObject();
            channels = root.getAsJsonArray("channels");
            for (JsonElement e : root.getAsJsonArray("videos")) videos.add(e.getAsJsonObject());
        }
    }

    /** The catalogue's videos (as served, before field filtering), e.g. for tests to compare with. */
    public List<JsonObject> videos() {
        return videos;
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = query(exchange);
        List<String> seg = new ArrayList<>();
        for (String s : path.split("/")) if (!s.isEmpty()) seg.add(s);
        if (seg.size() == 1 && seg.get(0).equals("channels")) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : channels) list.add(e.getAsJsonObject());
            sendList(exchange, list, q);
        } else if (seg.size() == 1 && seg.get(0).equals("videos")) {
            sendList(exchange, sorted(filter(q), q.get("sort"), q.get("search")), q);
        } else if (seg.size() == 2 && seg.get(0).equals("video")) {
            JsonObject video = find(seg.get(1));
            if (video == null) notFound(exchange);
            else send(exchange, 200, "application/json", new Gson().toJson(withFields(video, q.get("fields"))));
        } else if (seg.size() == 3 && seg.get(0).equals("video") && seg.get(2).equals("related")) {
            JsonObject video = find(seg.get(1));
            if (video == null) notFound(exchange);
            else sendList(exchange, related(video), q);
        } else if (seg.size() == 2 && (seg.get(0).equals("thumbnails") || seg.get(0).equals("avatars"))) {
            // Each colour byte is a hash byte masked to 0x7f and ORed with 0x40, so it always
            // falls between 0x40 and 0x7f, and the same name always gives the same image.
            send(exchange, 200, "image/png", solidPng(64, 36, 0x404040 | (seg.get(1).hashCode() & 0x7f7f7f)));
        } else {
            notFound(exchange);
        }
    }

    private static void notFound(HttpExchange exchange) throws IOException {
        send(exchange, 404, "application/json", "{\"error\":{\"code\":404,\"message\":\"Not found\"}}");
    }

    private JsonObject find(String id) {
        for (JsonObject v : videos) if (v.get("id").getAsString().equals(id)) return v;
        return null;
    }

    private List<JsonObject> filter(Map<String, String> q) {
        List<String> words = words(q.get("search"));
        String channel = q.get("channel");
        String languages = q.get("languages");
        Set<String> langs = languages == null || languages.isEmpty() ? null
                : new HashSet<>(Arrays.asList(languages.toLowerCase(Locale.ROOT).split(",")));
        Predicate<JsonObject> keep = v -> (channel == null || channel.isEmpty() || channel.equals(v.get("channel").getAsString()))
                && (langs == null || langs.contains(v.get("language").getAsString()))
                && matchCount(v, words) == words.size();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : videos) if (keep.test(v)) out.add(v);
        return out;
    }

    private List<JsonObject> sorted(List<JsonObject> list, String sort, String search) {
        List<JsonObject> out = new ArrayList<>(list);
        if ("visited".equals(sort)) {
            out.sort(Comparator.comparingLong((JsonObject v) -> v.get("views_total").getAsLong()).reversed());
        } else if ("relevance".equals(sort)) {
            List<String> words = words(search);
            out.sort(Comparator.comparingInt((JsonObject v) -> matchCount(v, words)).reversed());
        } else {
            out.sort(Comparator.comparingLong((JsonObject v) -> v.get("created_time").getAsLong()).reversed());
        }
        return out;
    }

    private List<JsonObject> related(JsonObject video) {
        List<JsonObject> out = new ArrayList<>();
        String channel = video.get("channel").getAsString();
        for (JsonObject v : videos) if (v != video && channel.equals(v.get("channel").getAsString())) out.add(v);
        Set<String> titleWords = new HashSet<>(words(video.get("title").getAsString()));
        for (JsonObject v : videos) {
            if (v == video || out.contains(v)) continue;
            for (String w : words(v.get("title").getAsString())) {
                if (w.length() > 3 && titleWords.contains(w)) {
                    out.add(v);
                    break;
                }
            }
        }
        return out;
    }

    private static List<String> words(String text) {
        List<String> out = new ArrayList<>();
        if (text == null) return out;
        for (String w : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) if (!w.isEmpty()) out.add(w);
        return out;
    }

    /** How many of the words the video's title or description holds (a word also matches its longer forms: "song" → "songs"). */
    private static int matchCount(JsonObject v, List<String> searched) {
        List<String> text = words(v.get("title").getAsString() + " " + v.get("description").getAsString());
        int n = 0;
        for (String s : searched) {
            for (String w : text) {
                if (w.startsWith(s)) {
                    n++;
                    break;
                }
            }
        }
        return n;
    }

    private JsonObject withFields(JsonObject item, String fields) {
        JsonObject full = item.deepCopy();
        if (full.has("title") && full.has("channel")) {
            String id = full.get("id").getAsString();
            full.addProperty("thumbnail_720_url", baseUrl() + "/thumbnails/" + id + ".png");
            full.addProperty("user.avatar_60_url", baseUrl() + "/avatars/" + full.get("channel").getAsString() + ".png");
            full.addProperty("url", baseUrl() + "/video/" + id);
        }
        if (fields == null || fields.isEmpty()) return full;
        JsonObject out = new JsonObject();
        for (String f : fields.split(",")) {
            if (full.has(f)) out.add(f, full.get(f));
        }
        return out;
    }

    private void sendList(HttpExchange exchange, List<JsonObject> all, Map<String, String> q) throws IOException {
        // Page and limit fall back to 1 and 10 when absent or unparsable, and are then clamped.
        // For example, 25 items with page 3 and limit 10 give from 20, to 25 and has_more false,
        // while page 5 clamps from to 25 and yields an empty list.
        int page = Math.max(1, parse(q.get("page"), 1));
        int limit = Math.max(1, Math.min(100, parse(q.get("limit"), 10)));
        int from = Math.min(all.size(), (page - 1) * limit);
        int to = Math.min(all.size(), from + limit);
        JsonArray list = new JsonArray();
        for (JsonObject item : all.subList(from, to)) list.add(withFields(item, q.get("fields")));
        JsonObject body = new JsonObject();
        body.addProperty("page", page);
        body.addProperty("limit", limit);
        // explicit is always false here.
        body.addProperty("explicit", false);
        body.addProperty("total", all.size());
        body.addProperty("has_more", to < all.size());
        body.add("list", list);
        send(exchange, 200, "application/json", new Gson().toJson(body));
    }

    private static int parse(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
