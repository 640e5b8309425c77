/*
 * Declares the playlist song queries: one observable LiveData lookup and four suspend-style calls
 * that take a Continuation and return Object, which is either the result or a suspension marker,
 * as Kotlin suspend functions do.
 */
package app.playlist.db;

import androidx.lifecycle.LiveData;

import java.util.List;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

public interface PlaylistSongDao {
    LiveData<List<PlaylistVideo>> observeSongsForPlaylist(String playlistId);

    Object getSongsForPlaylists(List<String> playlistId, Continuation<? super List<? extends PlaylistVideo>> continuation);

    Object insertSong(PlaylistVideo song, Continuation<? super Unit> continuation);


    Object deleteSongsFromPlaylist(String playlistId, long[] id, Continuation<? super Unit> continuation);

    Object deleteSongsByPlaylistId(int playlistId, Continuation<? super Unit> continuation);
}
