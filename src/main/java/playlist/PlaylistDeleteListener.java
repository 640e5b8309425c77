/*
 * Callback that receives the ids of the playlists chosen for deletion.
 */
package playlist;

/**
 * Deletes playlists by their ids (DeletePlaylistDialogFragment's Yes).
 */
public interface PlaylistDeleteListener {
    void deletePlaylists(String[] playlistIds);
}
