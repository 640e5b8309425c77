/*
 * Implements LocationDao against the locations table of a Room database. getAll runs SELECT *,
 * resolves each column index by name and builds one Location per row, keeping SQL NULL as Java
 * null and setting the id after construction. The constructor also prepares an insert-or-replace
 * adapter and a delete-by-id adapter on the same database, each binding values from a Location's
 * getters.
 */
package location;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LocationDao_Impl implements LocationDao {
    private final RoomDatabase database;

    /**
     * Binds a Location to the INSERT OR REPLACE statement below; placeholder positions follow that
     * statement's column list.
     */
    private final EntityInsertionAdapter<Location> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<Location> deletionAdapter;

    public LocationDao_Impl(RoomDatabase database) {
        this.database = database;
        // Positions 1 to 7 match lat, lng, completeLocation, city, locality, state and
        // addressLine3 in the column list; reordering either side would store values in the wrong
        // columns.
        this.insertionAdapter = new EntityInsertionAdapter<Location>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement,
                                                  Location value) {
                // Null fields are bound with bindNull because bindString does not accept a null
                // value.
                if (value.getLat() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getLat());
                }
                if (value.getLng()== null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getLng());
                }
                if (value.getCompleteLocation() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getCompleteLocation());
                }
                if (value.getCity() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getCity());
                }
                if (value.getLocality() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getLocality());
                }
                if (value.getState() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getState());
                }
                if (value.getAddressLine3() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getAddressLine3());
                }

                // Id goes last, into the nullif(?, 0) slot, so an id of 0 is written as NULL.
                statement.bindLong(8, value.getId());
            }

            @Override
            public String createQuery() {
                // OR REPLACE means a row whose id already exists is overwritten rather than
                // causing a conflict error.
                return "INSERT OR REPLACE INTO `locations` (`lat`,`lng`,`completeLocation`,`city`,`locality`,`state`,`addressLine3`,`id`) VALUES (?,?,?,?,?,?,?,nullif(?, 0))";
            }
        };
        // Deletes by primary key alone, so only the id of the passed Location matters.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Location>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `locations` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement,
                                          Location value) {
                statement.bindLong(1, value.getId());
            }
        };
    }

    @Override
    public List<Location> getAll() {
        // No placeholders, hence an argument count of 0; the query object is returned to Room's
        // pool in the finally block.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM locations", 0);
        // Room asserts here that the call is not made inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        // Passes null as the cancellation signal, so the query cannot be cancelled.
        final Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // Indexes are looked up by name, so the column order of SELECT * does not matter; a
            // missing column throws before any row is read.
            final int indexLat = CursorUtil.getColumnIndexOrThrow(cursor, "lat");
            final int indexLng = CursorUtil.getColumnIndexOrThrow(cursor, "lng");
            final int indexCompleteLocation = CursorUtil.getColumnIndexOrThrow(cursor, "completeLocation");
            final int indexCity = CursorUtil.getColumnIndexOrThrow(cursor, "city");
            final int indexLocality = CursorUtil.getColumnIndexOrThrow(cursor, "locality");
            final int indexState = CursorUtil.getColumnIndexOrThrow(cursor, "state");
            // Despite its name, this variable holds the index of the addressLine3 column.
            final int indexTime = CursorUtil.getColumnIndexOrThrow(cursor, "addressLine3");
            final int indexId = CursorUtil.getColumnIndexOrThrow(cursor, "id");

            // Presized to the row count, so the list never grows while filling.
            final List<Location> result = new ArrayList<Location>(
                    cursor.getCount());
            while (cursor.moveToNext()) {
                final String tmpLat;
                // isNull is checked first so SQL NULL becomes Java null rather than whatever
                // getString would return.
                if (cursor.isNull(indexLat)) {
                    tmpLat = null;
                } else {
                    tmpLat = cursor.getString(indexLat);
                }

                final String tmpLng;
                if (cursor.isNull(indexLng)) {
                    tmpLng = null;
                } else {
                    tmpLng = cursor.getString(indexLng);
                }
                final String tmpCompleteLocation;
                if (cursor.isNull(indexCompleteLocation)) {
                    tmpCompleteLocation = null;
                } else {
                    tmpCompleteLocation = cursor.getString(indexCompleteLocation);
                }
                final String tmpCity;
                if (cursor.isNull(indexCity)) {
                    tmpCity = null;
                } else {
                    tmpCity = cursor.getString(indexCity);
                }
                final String tmpLocality;
                if (cursor.isNull(indexLocality)) {
                    tmpLocality = null;
                } else {
                    tmpLocality = cursor.getString(indexLocality);
                }
                final String tmpState;
                if (cursor.isNull(indexState)) {
                    tmpState = null;
                } else {
                    tmpState = cursor.getString(indexState);
                }
                final String tmpAddressLine3;
                if (cursor.isNull(indexTime)) {
                    tmpAddressLine3 = null;
                } else {
                    tmpAddressLine3 = cursor.getString(indexTime);
                }
                final Location item =
                        new Location(tmpLat, tmpLng, tmpCompleteLocation, tmpCity, tmpLocality, tmpState, tmpAddressLine3);
                // The id is read without a null check and applied through setId, since the
                // constructor takes no id.
                final long tmpId;
                tmpId = cursor.getLong(indexId);
                item.setId(tmpId);
                result.add(item);
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Returns the shared immutable empty list; adding to it throws UnsupportedOperationException.
     */
    public static List<Class<?>> emptyClassList() {
        return Collections.emptyList();
    }
}
