/*
 * Declares playlist storage: LiveData lists of full rows or grouped summaries, and suspending
 * rename, insert and delete, each taking a Kotlin continuation.
 */
package app.db.playlist;

import androidx.lifecycle.LiveData;

import java.util.List;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

public interface PlaylistDao {

    LiveData<List<Playlist>> getAllPlaylists();

    LiveData<List<PlaylistSummary>> getPlaylistSummaries();

    Object rename(String name, String id, Continuation<? super Unit> continuation);

    Object insert(Playlist playlist, Continuation<? super Long> continuation);

    Object delete(String id, Continuation<? super Unit> continuation);
}
