/*
 * Favourite media row whose modified stamp defaults to creation-time milliseconds as text.
 */
package app.db.favourite;

import app.media2.MediaRecord;

public class FavouriteEntity extends MediaRecord {
    String dateModified = String.valueOf(System.currentTimeMillis());
}
