/*
 * Callbacks a video list raises for favourite changes, options, removal, clicks and playlist
 * additions; implementers decide how each is handled.
 */
package ui.video;

import android.util.Pair;
import android.view.View;

import com.dorviren.musicophile.videolist.model.VideoSong;

import java.util.ArrayList;

public interface VideoListener {

   void onFavouriteChanged(VideoSong v, boolean isFavourite);

   void onSongOptions(VideoSong v, int i);

   void onSongRemoved(VideoSong songToSkip);

   void onSongClick(VideoSong v, int i);

   void onAddToPlaylist(View anchor, VideoSong video, int favId, ArrayList<Pair<Integer,
       Boolean>> pNames);
}
