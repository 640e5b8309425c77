package app.playlist.db;

import androidx.lifecycle.LiveData;

import java.util.List;

import ri.v_2;

import ui.d_2;

/**
 * Access to playlist_songs rows.
 */
public interface PlaylistSongDao {
    LiveData<List<PlaylistVideo>> observeSongsForPlaylist(String playlistId);

    Object getSongsForPlaylists(List<String> playlistId, d_2<? super List<? extends PlaylistVideo>> continuation);

    Object insertSong(PlaylistVideo song, d_2<? super v_2> continuation);


    /**
     * Only rows matching both a listed media id and playlistId are removed.
     */
    Object deleteSongsFromPlaylist(String playlistId, long[] id, d_2<? super v_2> continuation);

    Object deleteSongsByPlaylistId(int playlistId, d_2<? super v_2> continuation);
}
