/*
 * Carries one grouped summary row, with every column read as text.
 */
package app.db.playlist;

public class PlaylistSummary {

    public String name;
    public String id;
    public String count;
    public String mediaIds;

}
