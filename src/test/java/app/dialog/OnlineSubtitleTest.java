package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;

import app.videos.api.NetworkState;
import app.videos.api.NetworkStatus;

import com.quararia.opensubtitlesandroid.models.OpenSubtitleItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubs.media.MediaStoreProvider;
import stubs.server.LocalServer;
import stubs.server.SubtitleServer;

/**
 * The online subtitle search and download against the local subtitle server.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineSubtitleTest {
    private SubtitleServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new SubtitleServer();
        System.setProperty("opensubtitles.base.url", server.start(0));
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("opensubtitles.base.url");
    }

    @Test
    public void searchListsResultsAndDownloadWritesTheFile() throws Exception {
        SearchSubtitleViewModel search = new SearchSubtitleViewModel(app);
        search.searchSubtitles("Alpha Trip", "eng");
        waitUntil(() -> search.getSubtitlesLiveData().getValue() != null);
        OpenSubtitleItem[] items = search.getSubtitlesLiveData().getValue().getValue();
        assertEquals(1, items.length);
        assertEquals("alpha_trip.eng.srt", items[0].getSubFileName());

        DownloadSubtitleDialogViewModel download = new DownloadSubtitleDialogViewModel(app);
        download.downloadSubtitle(items[0]);
        waitUntil(() -> download.getResultLiveData().getValue() != null
                && download.getResultLiveData().getValue().getValue().getStatus() != NetworkStatus.RUNNING);
        NetworkState result = download.getResultLiveData().getValue().getValue();
        assertEquals(NetworkStatus.SUCCESS, result.getStatus());
        Uri uri = (Uri) result.getBundle().get(DownloadSubtitleDialogViewModel.DESTINATION_URI);
        assertNotNull(uri);
        String expected = new String(Files.readAllBytes(new File(LocalServer.dataDir("subtitles"), "alpha_trip.eng.srt").toPath()), StandardCharsets.UTF_8);
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertEquals(expected, new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void searchWithNoMatchReportsEmpty() {
        SearchSubtitleViewModel search = new SearchSubtitleViewModel(app);
        search.searchSubtitles("zebra", "");
        waitUntil(() -> search.getStatusLiveData().getValue() != null
                && search.getStatusLiveData().getValue().getValue().getStatus() != NetworkStatus.RUNNING);
        assertEquals(NetworkStatus.EMPTY, search.getStatusLiveData().getValue().getValue().getStatus());
    }

    private static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
