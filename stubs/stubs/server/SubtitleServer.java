/*
 * Search results here always report SubRating 0.0, SubDownloadsCnt 0, MovieKind "movie" and
 * SubEncoding UTF-8, whatever the file holds, while the real OpenSubtitles service reports each
 * subtitle's own rating, download count, kind and detected encoding.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the OpenSubtitles REST API that the bundled subtitle client
 * ({@code com.quararia.opensubtitlesandroid}) calls, which is not reachable here: a local server
 * on 127.0.0.1 answering from the .srt / .vtt files of stubs/data/subtitles, each named
 * {@code <movie name>.<language id>.<format>} (e.g. {@code alpha_trip.eng.srt}).
 * <ul>
 * <li>{@code GET /search/query-<words>/sublanguageid-<ids>} (segments in any order; no or an
 * empty or "all" language means every language): a JSON array of the files whose movie name
 * holds every word of the query, each with IDSubtitleFile, SubFileName, SubFormat,
 * SubLanguageID, LanguageName, ISO639, MovieName, MovieReleaseName, SubEncoding, SubSize,
 * SubDownloadLink (gzip), ZipDownloadLink, SubtitlesLink and QueryParameters {query};</li>
 * <li>{@code GET /download/<IDSubtitleFile>.gz}: the file gzipped; {@code GET /download/<IDSubtitleFile>}:
 * the file as it is.</li>
 * </ul>
 */
public class SubtitleServer extends LocalServer {
    private static final Map<String, String[]> LANGUAGES = new LinkedHashMap<>();

    static {
        LANGUAGES.put("eng", new String[]{"English", "en"});
        LANGUAGES.put("fre", new String[]{"French", "fr"});
        LANGUAGES.put("spa", new String[]{"Spanish", "es"});
        LANGUAGES.put("ger", new String[]{"German", "de"});
        LANGUAGES.put("hin", new String[]{"Hindi", "hi"});
    }

    private final List<File> files = new ArrayList<>();

    /** The files of stubs/data/subtitles. */
    public SubtitleServer() {
        this(dataDir("subtitles"));
    }

    public SubtitleServer(File folder) {
        File[] list = folder.listFiles((dir, name) -> name.endsWith(".srt") || name.endsWith(".vtt"));
        if (list != null) {
            Arrays.sort(list);
            files.addAll(Arrays.asList(list));
        }
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        List<String> seg = new ArrayList<>();
        for (String s : exchange.getRequestURI().getPath().split("/")) if (!s.isEmpty()) seg.add(s);
        if (!seg.isEmpty() && seg.get(0).equals("search")) {
            search(exchange, seg.subList(1, seg.size()));
        } else if (seg.size() == 2 && seg.get(0).equals("download")) {
            String name = seg.get(1);
            boolean gz = name.endsWith(".gz");
            int id = parse(gz ? name.substring(0, name.length() - 3) : name);
            if (id < 1000 || id - 1000 >= files.size()) {
                send(exchange, 404, "text/plain", "Not found");
                return;
            }
            byte[] bytes = Files.readAllBytes(files.get(id - 1000).toPath());
            if (gz) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (GZIPOutputStream z = new GZIPOutputStream(out)) {
                    z.write(bytes);
                }
                send(exchange, 200, "application/x-gzip", out.toByteArray());
            } else {
                send(exchange, 200, "text/plain; charset=utf-8", bytes);
            }
        } else {
            send(exchange, 404, "text/plain", "Not found");
        }
    }

    private void search(HttpExchange exchange, List<String> params) throws IOException {
        String query = "";
        List<String> langs = new ArrayList<>();
        for (String p : params) {
            int dash = p.indexOf('-');
            if (dash < 0) continue;
            String key = p.substring(0, dash).toLowerCase(Locale.ROOT);
            String value = p.substring(dash + 1);
            if (key.equals("query")) query = value;
            if (key.equals("sublanguageid") && !value.isEmpty() && !value.equals("all")) {
                langs.addAll(Arrays.asList(value.toLowerCase(Locale.ROOT).split(",")));
            }
        }
        List<String> words = words(query);
        JsonArray out = new JsonArray();
        for (int i = 0; i < files.size(); i++) {
            File f = files.get(i);
            String name = f.getName();
            String[] parts = name.split("\\.");
            if (parts.length < 3) continue;
            String format = parts[parts.length - 1];
            String lang = parts[parts.length - 2].toLowerCase(Locale.ROOT);
            String movie = name.substring(0, name.length() - format.length() - lang.length() - 2);
            if (words.isEmpty() || !words(movie).containsAll(words)) continue;
            if (!langs.isEmpty() && !langs.contains(lang)) continue;
            String[] language = LANGUAGES.getOrDefault(lang, new String[]{lang, lang});
            int id = 1000 + i;
            JsonObject item = new JsonObject();
            item.addProperty("IDSubtitleFile", String.valueOf(id));
            item.addProperty("IDSubtitle", String.valueOf(id));
            item.addProperty("SubFileName", name);
            item.addProperty("SubFormat", format);
            item.addProperty("SubLanguageID", lang);
            item.addProperty("LanguageName", language[0]);
            item.addProperty("ISO639", language[1]);
            item.addProperty("MovieName", movie.replace('_', ' '));
            item.addProperty("MovieReleaseName", movie);
            item.addProperty("MovieKind", "movie");
            // SubEncoding is fixed at UTF-8 even for a file in another encoding, unlike the real
            // service, which reports the encoding it detected.
            item.addProperty("SubEncoding", "UTF-8");
            item.addProperty("SubSize", String.valueOf(f.length()));
            item.addProperty("SubRating", "0.0");
            item.addProperty("SubDownloadsCnt", "0");
            item.addProperty("SubDownloadLink", baseUrl() + "/download/" + id + ".gz");
            // The zip link serves the same gzip body as SubDownloadLink, whereas the real
            // service's ZipDownloadLink gives a zip archive.
            item.addProperty("ZipDownloadLink", baseUrl() + "/download/" + id + ".gz");
            // SubtitlesLink returns the raw subtitle file here, while the real service's
            // SubtitlesLink opens the subtitle's web page.
            item.addProperty("SubtitlesLink", baseUrl() + "/download/" + id);
            JsonObject qp = new JsonObject();
            qp.addProperty("query", query);
            item.add("QueryParameters", qp);
            out.add(item);
        }
        send(exchange, 200, "application/json", new Gson().toJson(out));
    }

    private static List<String> words(String text) {
        List<String> out = new ArrayList<>();
        for (String w : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) if (!w.isEmpty()) out.add(w);
        return out;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
