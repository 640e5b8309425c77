/*
 * Gives the video list screens their shared actions on a VideoSong: rename through
 * FileActionFragment's dialog, a properties dialog and an add-to-playlist dialog hosted in the
 * child fragment manager, a share sheet, and opening video search. The fragment listens to the
 * app's preferences file for its whole life, from onCreate to onDestroy, and leaves
 * onSharedPreferenceChanged empty for subclasses to fill.
 */
package app.videolist.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Pair;

import androidx.fragment.app.FragmentActivity;

import com.dorviren.common.model.FileForAction;
import com.dorviren.musicophile.R;
import com.dorviren.musicophile.search.VideoSearchActivity;
import com.dorviren.musicophile.videolist.model.VideoSong;

import app.dialog.AddToPlaylistDialogFragment;
import app.dialog.PropertiesDialogFragment;
import app.ui.base.FileActionFragment;
import app.util.MediaHelper;
import util.PrefsConstants;

/**
 * Base of the videos tab and of the folder and video list screens: the file actions on one video
 * (rename, share, properties, add to a playlist) and the settings changes, which reach
 * {@link #onSharedPreferenceChanged} while the fragment exists.
 */
public abstract class VideoFolderBaseFragment extends FileActionFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    private SharedPreferences preferences() {
        // Opens the app's private preferences file by the name in PrefsConstants; register and
        // unregister both go through it so that they address the same file.
        return requireContext().getSharedPreferences(PrefsConstants.PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy; the pair keeps the listener from
        // outliving the fragment.
        preferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDestroy() {
        preferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }

    public void openSearch() {
        startActivity(new Intent(requireContext(), VideoSearchActivity.class));
    }

    public void showRenameDialog(VideoSong song) {
        // Wraps the song's id and uri for the shared rename flow and passes the current name for
        // the dialog to show.
        showRenameDialog(new FileForAction(song.id, song.uri), song.videoName);
    }

    public void showPropertyDialog(VideoSong song) {
        PropertiesDialogFragment.newInstance(song).show(getChildFragmentManager(), "PropertiesDialogFragment");
    }

    public void shareVideo(VideoSong song) {
        FragmentActivity activity = getActivity();
        // The activity may be null or finishing by the time this runs; in that case nothing is
        // shared.
        if (MediaHelper.isActivityAlive(activity)) {
            String title = activity.getString(R.string.text_share_subject, "video");
            String body = activity.getString(R.string.text_share_video, "http://link.example/video-player");
            // shareUris answers with success and a message; only on failure is the message shown
            // as a toast.
            Pair<Boolean, String> result = MediaHelper.shareUris(activity, body, title, song.uri);
            if (!result.first) {
                MediaHelper.showToastMessage(result.second);
            }
        }
    }

    public void addSongsToPlaylist(VideoSong... songs) {
        // Varargs let one dialog add a single video or a whole selection.
        AddToPlaylistDialogFragment.newInstance(songs).show(getChildFragmentManager(), "AddToPlaylistDialogFragment");
    }
}
