/*
 * Wraps a list of VideoSong values as one ListItem with value equality, so two states holding
 * equal lists compare and hash the same.
 */
package app.recent.model;

import kotlin.jvm.internal.Intrinsics;

import com.dorviren.musicophile.videolist.model.VideoSong;

import java.util.List;

import media.ListItem;

public final class VideoSongListState implements ListItem {
    private final List<VideoSong> recentVideoList;

    public VideoSongListState(List<? extends VideoSong> recentVideoList) {
        // The unchecked cast stores the caller's list reference as is; no copy is made, so later
        // changes to that list show through this state.
        this.recentVideoList = (List<VideoSong>) recentVideoList;
    }

    public final List<VideoSong> getRecentVideoList() {
        return this.recentVideoList;
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof VideoSongListState)) {
            return false;
        }
        VideoSongListState that = (VideoSongListState) object;
        // Intrinsics.areEqual is a null-safe equals: two null lists count as equal, and non-null
        // lists compare element by element through List.equals.
        return Intrinsics.areEqual(this.recentVideoList, that.recentVideoList);
    }

    public int hashCode() {
        List<VideoSong> list = this.recentVideoList;
        // A null list hashes to 0, which matches equals treating two null lists as equal.
        return list == null ? 0 : list.hashCode();
    }

    public String toString() {
        // The label reads RecentVideoListItem, not the class name.
        return "RecentVideoListItem(recentVideoList=" + this.recentVideoList + ')';
    }
}
