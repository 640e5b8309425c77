/*
 * One gallery media entry with a fixed URI, name and timestamp, plus mutable played and favorite
 * flags that stay false until set.
 */
package gallery3;

public final class GalleryItem {
    private final String uri;
    private boolean played;

    public final boolean isFavorite() {
        return favorite;
    }

    private boolean favorite;
    private final String name;

    /**
     * Returns the timestamp passed to the constructor, since no separate media id is stored.
     */
    public final long getMediaId() {
        return timestamp;
    }

    private final long timestamp;

    public final String getName() {
        return name;
    }

    public final String getUri() {
        return uri;
    }

    public final boolean isPlayed() {
        return played;
    }

    public final void setPlayed(boolean played) {
        this.played = played;
    }

    public final void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public GalleryItem(String uri, String name, long timestamp) {
        this.uri = uri;
        this.name = name;
        this.timestamp = timestamp;
    }
}
