package app.db.playlist;

import androidx.lifecycle.LiveData;

import java.util.List;

import ri.v_2;

import ui.d_2;

public interface PlaylistDao {

    LiveData<List<Playlist>> getAllPlaylists();

    LiveData<List<PlaylistSummary>> getPlaylistSummaries();

    Object rename(String name, String id, d_2<? super v_2> continuation);

    Object insert(Playlist playlist, d_2<? super Long> continuation);

    Object delete(String id, d_2<? super v_2> continuation);
}
