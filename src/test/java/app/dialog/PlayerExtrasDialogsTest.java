package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.player.AudioTrackDialog;

import com.dorviren.musicophile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stubs.media.MediaStoreProvider;
import stubs.server.SubtitleServer;

/**
 * The player's subtitle search and download dialogs and the playback speed dialog, shown the way
 * the player shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerExtrasDialogsTest {

    @Test
    public void onlineSearchListsResultsAndTheDownloadReachesTheListener() throws Exception {
        SubtitleServer server = new SubtitleServer();
        System.setProperty("opensubtitles.base.url", server.start(0));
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
            assertEquals("Alpha Trip", ((TextView) search.requireView().findViewById(R.id.searchEditText)).getText().toString());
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
                String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                assertEquals(true, text.contains("-->"));
            }
        } finally {
            server.stop();
            System.clearProperty("opensubtitles.base.url");
        }
    }

    @Test
    public void speedDialogSetsTheChosenSpeed() {
        AppCompatActivity activity = host();
        float[] speed = {1f};
        PlaybackSpeedDialog dialog = PlaybackSpeedDialog.newInstance(1f, s -> speed[0] = s);
        dialog.show(activity.getSupportFragmentManager(), "speed");
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = dialog.requireView().findViewById(R.id.textCurrentSpeed);
        assertEquals("1.0X", text.getText().toString());
        SeekBar bar = dialog.requireView().findViewById(R.id.speedSeekbar);
        bar.setProgress(bar.getMax());
        assertEquals(4f, speed[0], 0f);
        assertEquals("4.0X", text.getText().toString());
        bar.setProgress(0);
        assertEquals(0.25f, speed[0], 0f);
        dialog.requireView().findViewById(R.id.reset).performClick();
        assertEquals(1f, speed[0], 0f);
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
