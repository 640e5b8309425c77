package media;

/**
 * Marker for the items of the media lists (folders, images, videos).
 */
public interface ListItem {
}
