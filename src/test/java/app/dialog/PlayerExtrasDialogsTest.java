package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static stubs.Waits.waitUntil;

import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.player.AudioTrackDialog;

import com.dorviren.musicophile.R;
import com.quararia.opensubtitlesandroid.OpenSubtitlesUrlBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.media.MediaStoreProvider;
import stubs.server.LocalServer;
import stubs.server.SubtitleServer;

/**
 * The player's subtitle search and download dialogs and the audio track dialog, shown the way
 * the player shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerExtrasDialogsTest {

    @Test
    public void onlineSearchListsResultsAndTheDownloadReachesTheListener() throws Exception {
        SubtitleServer server = new SubtitleServer();
        OpenSubtitlesUrlBuilder.setBaseUrl(server.start(0));
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        try {
            AppCompatActivity activity = host();
            Uri[] chosen = new Uri[1];
            SubtitleDialogFragment search = SubtitleDialogFragment.newInstance("/videos/Alpha Trip.mp4");
            search.setListener(new SubtitleDialogFragment.Listener() {
                @Override public void onCancel() { }
                @Override public void onDismiss() { }
                @Override public void onSubtitleSelected(Uri uri) { chosen[0] = uri; }
            });
            search.show(activity.getSupportFragmentManager(), "SearchOnlineSubtitleDialogFragment");
            shadowOf(Looper.getMainLooper()).idle();
            TextView name = search.requireView().findViewById(R.id.searchEditText);
            assertEquals("Alpha Trip", name.getText().toString());
            name.setText("zebra");
            search.requireView().findViewById(R.id.searchButton).performClick();
            waitUntil(() -> activity.getString(R.string.text_error_subtitle_not_found).equals(ShadowToast.getTextOfLatestToast()));
            name.setText("Alpha Trip");
            search.requireView().findViewById(R.id.searchButton).performClick();

            waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("DownloadSubtitleDialogFragment") != null);
            DownloadSubtitleDialogFragment download = (DownloadSubtitleDialogFragment)
                    activity.getSupportFragmentManager().findFragmentByTag("DownloadSubtitleDialogFragment");
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView list = download.requireView().findViewById(R.id.subtitleList);
            list.measure(0, 0);
            list.layout(0, 0, 1000, 1000);
            RadioButton first = (RadioButton) list.getChildAt(0);
            assertEquals("alpha_trip.eng.srt (English)", first.getText().toString());

            download.requireView().findViewById(R.id.downloadButton).performClick();
            waitUntil(() -> chosen[0] != null);
            try (InputStream in = activity.getContentResolver().openInputStream(chosen[0])) {
                assertNotNull(in);
                assertEquals(new String(Files.readAllBytes(new File(LocalServer.dataDir("subtitles"), "alpha_trip.eng.srt").toPath()),
                        StandardCharsets.UTF_8), new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } finally {
            server.stop();
            OpenSubtitlesUrlBuilder.setBaseUrl(null);
        }
    }

    @Test
    public void audioTrackDialogListsTheTracksAndSelectsOne() {
        AppCompatActivity activity = host();
        int[] chosen = {-5};
        java.util.List<kotlin.Pair<Integer, String>> tracks = java.util.Arrays.asList(
                new kotlin.Pair<>(1, "eng"), new kotlin.Pair<>(2, "fre"));
        AudioTrackDialog dialog = new AudioTrackDialog(1, tracks, trackIndex -> chosen[0] = trackIndex);
        dialog.show(activity.getSupportFragmentManager(), "AudioSelectionDialog");
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ListView list = ((androidx.appcompat.app.AlertDialog) dialog.requireDialog()).getListView();
        assertEquals("Track 2 (fre)", list.getAdapter().getItem(1).toString());
        assertEquals(0, list.getCheckedItemPosition());
        shadowOf(list).performItemClick(1);
        assertEquals(2, chosen[0]);
    }

    private static AppCompatActivity host() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        return controller.setup().get();
    }
}
