/*
 * Prepares an insert-or-ignore statement for rows linking an image to a location, over the Room
 * database passed in. The adapter binds the image id, the location id and an optional confidence,
 * and it is built once in the constructor and kept for the life of the instance.
 */
package app.images.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

import location.ImageLocation;

public final class ImageLocationDaoImpl implements ImageDao2 {
    private final RoomDatabase db;
    private final EntityInsertionAdapter<ImageLocation> imageLocationInsertionAdapter;
    
    public ImageLocationDaoImpl(RoomDatabase db) {
        super();
        this.db = db;
        imageLocationInsertionAdapter = new EntityInsertionAdapter<ImageLocation>(db) {
            @Override
            public void bind(SupportSQLiteStatement statement, ImageLocation imageLocation) {
                statement.bindLong(1, imageLocation.getImageId());
                statement.bindLong(2, imageLocation.getLocationId());
                if (imageLocation.getLocationConfidence() == null) {
                    statement.bindNull(3);
                } else {
                    // The Float confidence is widened to double for binding, and a missing
                    // confidence is stored as NULL. Because of OR IGNORE, a row that breaks a
                    // constraint is skipped instead of raising an error.
                    statement.bindDouble(3, imageLocation.getLocationConfidence().floatValue());
                }
            }

            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `image_location` (`imageId`,`locationId`,`locationConfidence`) VALUES (?,?,?)";
            }
        };
    }
    
    /**
     * Returns an empty list because no type converters are involved.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
