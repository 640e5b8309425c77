package app.images.db;

/**
 * Access to the image_location rows; its implementation, ImageLocationDaoImpl, only prepares the
 * insert and exposes no method.
 */
public interface ImageDao2 {
}
