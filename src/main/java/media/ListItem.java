package media;

/**
 * Marker for the rows of the mixed lists (folders, videos, images, the recent section, ads).
 */
public interface ListItem {
}
