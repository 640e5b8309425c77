/*
 * Holds one playlist row: optional numeric id, name and flag.
 */
package app.db.playlist;

public class Playlist {
    public Integer id;

    public String name;

    public boolean active;

    public Playlist(String name) {
        this.name = name;
    }
}
