package stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

/** The local online-video and subtitle servers filter, page and serve their data. */
@RunWith(RobolectricTestRunner.class)
public class LocalServersTest {

    private static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    private static String text(String url) throws Exception {
        return new String(get(url), StandardCharsets.UTF_8);
    }

    @Test
    public void onlineVideoServerPagesAndSearches() throws Exception {
        OnlineVideoServer server = new OnlineVideoServer();
        String base = server.start(0);
        try {
            JsonObject page1 = new JsonParser().parse(text(base + "/videos?page=1&limit=10&channel=music&fields=id,title&sort=recent")).getAsJsonObject();
            JsonObject page2 = new JsonParser().parse(text(base + "/videos?page=2&limit=10&channel=music&fields=id,title&sort=recent")).getAsJsonObject();
            assertEquals(10, page1.getAsJsonArray("list").size());
            assertTrue(page1.get("has_more").getAsBoolean());
            assertEquals(4, page2.getAsJsonArray("list").size());
            assertFalse(page2.get("has_more").getAsBoolean());
            assertEquals(2, page1.getAsJsonArray("list").get(0).getAsJsonObject().size());

            JsonArray found = new JsonParser().parse(text(base + "/videos?search=acoustic%20concert&limit=10&page=1")).getAsJsonObject().getAsJsonArray("list");
            assertEquals(1, found.size());
            assertEquals("Rooftop acoustic concert", found.get(0).getAsJsonObject().get("title").getAsString());
            assertEquals(0, new JsonParser().parse(text(base + "/videos?search=submarine")).getAsJsonObject().getAsJsonArray("list").size());

            String id = found.get(0).getAsJsonObject().get("id").getAsString();
            assertEquals("music", new JsonParser().parse(text(base + "/video/" + id + "/?fields=id,channel")).getAsJsonObject().get("channel").getAsString());
            JsonArray related = new JsonParser().parse(text(base + "/video/" + id + "/related?page=1&limit=5")).getAsJsonObject().getAsJsonArray("list");
            assertEquals("music", related.get(0).getAsJsonObject().get("channel").getAsString());
            assertEquals(4, new JsonParser().parse(text(base + "/channels")).getAsJsonObject().getAsJsonArray("list").size());
        } finally {
            server.stop();
        }
    }

    @Test
    public void subtitleServerSearchesAndDownloads() throws Exception {
        SubtitleServer server = new SubtitleServer();
        String base = server.start(0);
        try {
            JsonArray all = new JsonParser().parse(text(base + "/search/query-alpha%20trip")).getAsJsonArray();
            assertEquals(2, all.size());
            JsonArray eng = new JsonParser().parse(text(base + "/search/query-alpha%20trip/sublanguageid-eng")).getAsJsonArray();
            assertEquals(1, eng.size());
            JsonObject item = eng.get(0).getAsJsonObject();
            assertEquals("alpha_trip.eng.srt", item.get("SubFileName").getAsString());
            assertEquals("srt", item.get("SubFormat").getAsString());
            assertEquals(0, new JsonParser().parse(text(base + "/search/query-gamma")).getAsJsonArray().size());

            try (InputStream in = new GZIPInputStream(new URL(item.get("SubDownloadLink").getAsString()).openStream())) {
                String srt = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                assertTrue(srt.contains("We leave the harbour at dawn."));
            }
        } finally {
            server.stop();
        }
    }
}
