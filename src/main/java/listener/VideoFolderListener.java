/*
 * Callbacks that the folder list and its recent section fire on taps; each folder callback carries
 * the tapped folder with its adapter position, and the implementer decides what each tap does.
 */
package listener;

import android.view.View;

import com.dorviren.musicophile.model.PermissionVideoFolder;
import com.dorviren.musicophile.model.VideoFolder;

import java.util.List;

import media.ListItem;

/**
 * Clicks in the folder list (VideoFolderAdapter) and in its recent section (RecentViewHolder,
 * RecentAdapter).
 */
public interface VideoFolderListener {
    void onFolderClick(VideoFolder videoFolder, int position);

    /**
     * Also passes the tapped view itself, alongside the folder and its position.
     */
    void onOptionsClick(View view, VideoFolder videoFolder, int position);

    void onFolderLongClick(VideoFolder videoFolder, int position);

    void onPermissionFolderClick(PermissionVideoFolder videoFolder, int position);

    /** A recent video was tapped: the whole recent list and the tapped position. */
    void onVideoClick(List<ListItem> videos, int position);

    /** The clear button of the recent section. */
    void clear();
}
