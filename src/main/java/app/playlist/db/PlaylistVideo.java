package app.playlist.db;

import app.media2.MediaRecord;

/*
* Row of the playlist_songs table
* */
public class PlaylistVideo extends MediaRecord {
    /**
     * Either field may be null; a NULL column reads back as null.
     */
    public String sortOrder;
    public Integer playlistId;
}
