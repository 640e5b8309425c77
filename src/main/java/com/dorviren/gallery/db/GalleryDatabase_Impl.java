/*
 * Builds and checks the SQLite schema behind the gallery's Room database, and hands out its data
 * access objects. createOpenHelper wraps an anonymous RoomOpenHelper.Delegate, and RoomOpenHelper
 * calls that delegate to create, drop, open and validate the nine entity tables. The tables hold
 * favourites, recent activity, images, the tag, text and location links of images, and the tag,
 * text and location lookups. On each open the delegate stores the connection, turns on foreign
 * keys and starts the invalidation tracker, which watches the same nine tables. Each DAO getter
 * builds its implementation once, passing this database, and caches it in a volatile field shared
 * across threads.
 */
package com.dorviren.gallery.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.images.db.ImageDao;
import app.images.db.ImageDao2;
import app.images.db.ImageDaoImpl;
import app.images.db.ImageLocationDaoImpl;
import app.images.db.ImageSearchDao;
import app.images.db.ImageSearchDaoImpl;
import app.images.db.ImageTextDao;
import app.images.db.ImageTextDaoImpl;
import app.texts.TextDao;
import app.texts.TextDao_Impl;
import labels.LabelDao;
import labels.LabelDaoImpl;
import location.LocationDao;
import location.LocationDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class GalleryDatabase_Impl extends GalleryDatabase {
    /**
     * Each DAO field starts null and its getter below fills it at most once. Because the field is
     * volatile, a thread on the unlocked fast path sees a fully built instance that another thread
     * published under the lock.
     */
    private volatile ImageSearchDao imageSearchDao;

    private volatile ImageTextDao imageTextDao;

    /**
     * Holds the ImageDao2 built as an ImageLocationDaoImpl. Only imageDao2() reads or writes it.
     */
    private volatile ImageDao2 imageLocationDao;

    private volatile ImageDao imageDao;

    private volatile LabelDao labelDao;

    private volatile LocationDao locationDao;

    private volatile TextDao textDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) declares schema version 1. The first hash string after the delegate must equal
    // the one createAllTables writes into room_master_table, so RoomOpenHelper can tell when an
    // existing file was built from a different schema.
    RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
        @Override
        public void createAllTables(SupportSQLiteDatabase db) {
            // RoomOpenHelper calls createAllTables for a new database and again after
            // dropAllTables. Every statement uses IF NOT EXISTS, so a table or index that is
            // already present is left as it is instead of failing. media_id is NOT NULL with
            // default 0, and the unique index on the next line allows only one row per media id,
            // so a plain INSERT of a duplicate media_id fails with a constraint error.
            db.execSQL("CREATE TABLE IF NOT EXISTS `favourite_table` (`date_modified` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT, `_display_name` TEXT, `_data` TEXT, `media_id` INTEGER NOT NULL DEFAULT 0)");
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_favourite_table_media_id` ON `favourite_table` (`media_id`)");
            // Same unique media_id rule as favourite_table, with two extra TEXT columns.
            db.execSQL("CREATE TABLE IF NOT EXISTS `recent_activity` (`open_count` TEXT, `last_open_time` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT, `_display_name` TEXT, `_data` TEXT, `media_id` INTEGER NOT NULL DEFAULT 0)");
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_recent_activity_media_id` ON `recent_activity` (`media_id`)");
            // images has no unique index on media_id, unlike the two tables above, so the same
            // media id may appear in several rows.
            db.execSQL("CREATE TABLE IF NOT EXISTS `images` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `_display_name` TEXT, `_data` TEXT, `media_id` INTEGER NOT NULL DEFAULT 0)");
            // image_tag links images and tags many to many. Deleting an images or tags row removes
            // its links through ON DELETE CASCADE, which only works because onOpen turns foreign
            // keys on. tags is referenced before it is created, which SQLite accepts because it
            // checks the parent table when rows are written, not here.
            db.execSQL("CREATE TABLE IF NOT EXISTS `image_tag` (`imageId` INTEGER NOT NULL, `tagId` INTEGER NOT NULL, `tagConfidence` REAL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`imageId`) REFERENCES `images`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`tagId`) REFERENCES `tags`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
            // This index leads with tagId, which serves finding the images for a tag. The
            // image_text index below leads with imageId instead.
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_image_tag_tagId_imageId` ON `image_tag` (`tagId`, `imageId`)");
            db.execSQL("CREATE TABLE IF NOT EXISTS `image_text` (`imageId` INTEGER NOT NULL, `textId` INTEGER NOT NULL, `textConfidence` REAL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`imageId`) REFERENCES `images`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`textId`) REFERENCES `texts`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_image_text_imageId_textId` ON `image_text` (`imageId`, `textId`)");
            // The (imageId, locationId) pair is the primary key, so each pair can be stored only
            // once. The table declares no foreign keys, so deleting an image or a location does
            // not cascade into it.
            db.execSQL("CREATE TABLE IF NOT EXISTS `image_location` (`imageId` INTEGER NOT NULL, `locationId` INTEGER NOT NULL, `locationConfidence` REAL, PRIMARY KEY(`imageId`, `locationId`))");
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_image_location_imageId_locationId` ON `image_location` (`imageId`, `locationId`)");
            // index_tags_name is unique, so each tag name maps to exactly one id. texts.element
            // follows the same rule below.
            db.execSQL("CREATE TABLE IF NOT EXISTS `tags` (`name` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_tags_name` ON `tags` (`name`)");
            db.execSQL("CREATE TABLE IF NOT EXISTS `texts` (`element` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_texts_element` ON `texts` (`element`)");
            // A location is unique on the (lat, lng, completeLocation) triple, so two rows may
            // share coordinates as long as their completeLocation differs.
            db.execSQL("CREATE TABLE IF NOT EXISTS `locations` (`lat` TEXT NOT NULL, `lng` TEXT NOT NULL, `completeLocation` TEXT NOT NULL, `city` TEXT NOT NULL, `locality` TEXT NOT NULL, `state` TEXT NOT NULL, `addressLine3` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_locations_lat_lng_completeLocation` ON `locations` (`lat`, `lng`, `completeLocation`)");
            // room_master_table holds a single row with id 42, whose identity_hash matches the
            // first hash passed to RoomOpenHelper. INSERT OR REPLACE keeps it at one row when this
            // runs again after dropAllTables.
            db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '016a52b76215045aac3b651fd1ed6bd4')");
        }

        @Override
        public void dropAllTables(SupportSQLiteDatabase db) {
            // Used for destructive migration. It drops the nine entity tables, and their indexes
            // go with them, but it leaves room_master_table in place. It then tells each
            // registered callback.
            db.execSQL("DROP TABLE IF EXISTS `favourite_table`");
            db.execSQL("DROP TABLE IF EXISTS `recent_activity`");
            db.execSQL("DROP TABLE IF EXISTS `images`");
            db.execSQL("DROP TABLE IF EXISTS `image_tag`");
            db.execSQL("DROP TABLE IF EXISTS `image_text`");
            db.execSQL("DROP TABLE IF EXISTS `image_location`");
            db.execSQL("DROP TABLE IF EXISTS `tags`");
            db.execSQL("DROP TABLE IF EXISTS `texts`");
            db.execSQL("DROP TABLE IF EXISTS `locations`");
            // mCallbacks is null when no callbacks were registered, hence the check. Callbacks run
            // in list order.
            if (GalleryDatabase_Impl.this.mCallbacks != null) {
                int size = GalleryDatabase_Impl.this.mCallbacks.size();
                for (int i = 0; i < size; i++) {
                    GalleryDatabase_Impl.this.mCallbacks.get(i).onDestructiveMigration(db);
                }
            }
        }

        @Override
        protected void onCreate(SupportSQLiteDatabase db) {
            // Only forwards to the callbacks. RoomOpenHelper has already run createAllTables
            // before this point.
            if (GalleryDatabase_Impl.this.mCallbacks != null) {
                int size = GalleryDatabase_Impl.this.mCallbacks.size();
                for (int i = 0; i < size; i++) {
                    GalleryDatabase_Impl.this.mCallbacks.get(i).onCreate(db);
                }
            }
        }

        @Override
        public void onOpen(SupportSQLiteDatabase db) {
            // Keeps the open connection in the base class's mDatabase field.
            GalleryDatabase_Impl.this.mDatabase = db;
            // SQLite keeps foreign_keys off by default on each connection, so it must be set on
            // every open. Without it, the CASCADE deletes on image_tag and image_text would not
            // run and their references would go unchecked.
            db.execSQL("PRAGMA foreign_keys = ON");
            // Change tracking starts after foreign keys are on and before any callback gets the
            // connection.
            GalleryDatabase_Impl.this.internalInitInvalidationTracker(db);
            if (GalleryDatabase_Impl.this.mCallbacks != null) {
                int size = GalleryDatabase_Impl.this.mCallbacks.size();
                for (int i = 0; i < size; i++) {
                    GalleryDatabase_Impl.this.mCallbacks.get(i).onOpen(db);
                }
            }
        }

        @Override
        public void onPreMigrate(SupportSQLiteDatabase db) {}

        @Override
        public void onPostMigrate(SupportSQLiteDatabase db) {
            // Removes any FTS sync triggers still in the schema once a migration has run.
            DBUtil.dropFtsSyncTriggers(db);
        }

        @Override
        protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
            HashMap<String, TableInfo.Column> hashMap = new HashMap(5);
            // Column arguments are the name, declared type, notNull flag, primary key position (0
            // when the column is not in the key) and default value. For example, media_id is NOT
            // NULL, outside the key and defaults to "0", matching its DDL.
            hashMap.put("date_modified", new TableInfo.Column("date_modified", "TEXT", false, 0, null, 1));
            // id is position 1 of the key but notNull is false, because this table's DDL has no
            // NOT NULL on id. image_tag's id below has NOT NULL and is checked with true.
            hashMap.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
            hashMap.put("_display_name", new TableInfo.Column("_display_name", "TEXT", false, 0, null, 1));
            hashMap.put("_data", new TableInfo.Column("_data", "TEXT", false, 0, null, 1));
            hashMap.put("media_id", new TableInfo.Column("media_id", "INTEGER", true, 0, "0", 1));
            // This table has no foreign keys, so the expected set is empty, and any key found in
            // the database would make the comparison fail.
            HashSet hashSet = new HashSet(0);
            HashSet hashSet2 = new HashSet(1);
            // Index arguments are the name, the unique flag, the columns and their orders. unique
            // is true here to match CREATE UNIQUE INDEX, and ASC is SQLite's order when the DDL
            // gives none.
            hashSet2.add(new TableInfo.Index("index_favourite_table_media_id", true, Arrays.asList(new String[]{"media_id"}), Arrays.asList(new String[]{"ASC"})));
            TableInfo favouriteExpected = new TableInfo("favourite_table", hashMap, hashSet, hashSet2);
            TableInfo favouriteExisting = TableInfo.read(db, "favourite_table");
            // The message is built before the comparison and used only when the two differ.
            StringBuilder sb = new StringBuilder();
            sb.append("favourite_table(com.dorviren.gallery.db.tables.favourite.Favourite).\n Expected:\n");
            sb.append(favouriteExpected);
            sb.append("\n Found:\n");
            sb.append(favouriteExisting);
            // Returning here skips the remaining tables, so the message names only the first table
            // that differs.
            if (!favouriteExpected.equals(favouriteExisting)) {
                return new RoomOpenHelper.ValidationResult(false, sb.toString());
            }
            HashMap<String, TableInfo.Column> hashMap2 = new HashMap(6);
            hashMap2.put("open_count", new TableInfo.Column("open_count", "TEXT", false, 0, null, 1));
            hashMap2.put("last_open_time", new TableInfo.Column("last_open_time", "TEXT", false, 0, null, 1));
            hashMap2.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
            hashMap2.put("_display_name", new TableInfo.Column("_display_name", "TEXT", false, 0, null, 1));
            hashMap2.put("_data", new TableInfo.Column("_data", "TEXT", false, 0, null, 1));
            hashMap2.put("media_id", new TableInfo.Column("media_id", "INTEGER", true, 0, "0", 1));
            HashSet hashSet3 = new HashSet(0);
            HashSet hashSet4 = new HashSet(1);
            hashSet4.add(new TableInfo.Index("index_recent_activity_media_id", true, Arrays.asList(new String[]{"media_id"}), Arrays.asList(new String[]{"ASC"})));
            TableInfo recentActivityExpected = new TableInfo("recent_activity", hashMap2, hashSet3, hashSet4);
            TableInfo recentActivityExisting = TableInfo.read(db, "recent_activity");
            StringBuilder sb2 = new StringBuilder();
            sb2.append("recent_activity(com.dorviren.gallery.db.tables.recentactivity.RecentActivity).\n Expected:\n");
            sb2.append(recentActivityExpected);
            sb2.append("\n Found:\n");
            sb2.append(recentActivityExisting);
            if (!recentActivityExpected.equals(recentActivityExisting)) {
                return new RoomOpenHelper.ValidationResult(false, sb2.toString());
            }
            HashMap<String, TableInfo.Column> hashMap3 = new HashMap(4);
            hashMap3.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
            hashMap3.put("_display_name", new TableInfo.Column("_display_name", "TEXT", false, 0, null, 1));
            hashMap3.put("_data", new TableInfo.Column("_data", "TEXT", false, 0, null, 1));
            hashMap3.put("media_id", new TableInfo.Column("media_id", "INTEGER", true, 0, "0", 1));
            // images has neither foreign keys nor indexes, so both expected sets are empty.
            TableInfo imagesExpected = new TableInfo("images", hashMap3, new HashSet(0), new HashSet(0));
            TableInfo imagesExisting = TableInfo.read(db, "images");
            StringBuilder sb3 = new StringBuilder();
            sb3.append("images(com.dorviren.gallery.db.tables.imagelabel.Images).\n Expected:\n");
            sb3.append(imagesExpected);
            sb3.append("\n Found:\n");
            sb3.append(imagesExisting);
            if (!imagesExpected.equals(imagesExisting)) {
                return new RoomOpenHelper.ValidationResult(false, sb3.toString());
            }
            HashMap<String, TableInfo.Column> hashMap4 = new HashMap(4);
            hashMap4.put("imageId", new TableInfo.Column("imageId", "INTEGER", true, 0, null, 1));
            hashMap4.put("tagId", new TableInfo.Column("tagId", "INTEGER", true, 0, null, 1));
            hashMap4.put("tagConfidence", new TableInfo.Column("tagConfidence", "REAL", false, 0, null, 1));
            // Here id is both key position 1 and notNull, because its DDL says PRIMARY KEY
            // AUTOINCREMENT NOT NULL.
            hashMap4.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
            HashSet hashSet5 = new HashSet(2);
            // ForeignKey arguments are the parent table, the on-delete action, the on-update
            // action, the child columns and the parent columns. This one reads: imageId references
            // images(id) ON DELETE CASCADE ON UPDATE NO ACTION.
            hashSet5.add(new TableInfo.ForeignKey("images", "CASCADE", "NO ACTION", Arrays.asList(new String[]{"imageId"}), Arrays.asList(new String[]{"id"})));
            hashSet5.add(new TableInfo.ForeignKey("tags", "CASCADE", "NO ACTION", Arrays.asList(new String[]{"tagId"}), Arrays.asList(new String[]{"id"})));
            HashSet hashSet6 = new HashSet(1);
            // unique is false to match the plain CREATE INDEX. The column lists are compared in
            // order, so tagId then imageId must match the DDL exactly.
            hashSet6.add(new TableInfo.Index("index_image_tag_tagId_imageId", false, Arrays.asList(new String[]{"tagId", "imageId"}), Arrays.asList(new String[]{"ASC", "ASC"})));
            TableInfo imageTagExpected = new TableInfo("image_tag", hashMap4, hashSet5, hashSet6);
            TableInfo imageTagExisting = TableInfo.read(db, "image_tag");
            StringBuilder sb4 = new StringBuilder();
            sb4.append("image_tag(com.dorviren.gallery.db.tables.imagelabel.ImageTag).\n Expected:\n");
            sb4.append(imageTagExpected);
            sb4.append("\n Found:\n");
            sb4.append(imageTagExisting);
            if (!imageTagExpected.equals(imageTagExisting)) {
                return new RoomOpenHelper.ValidationResult(false, sb4.toString());
            }
            HashMap<String, TableInfo.Column> hashMap5 = new HashMap(4);
            hashMap5.put("imageId", new TableInfo.Column("imageId", "INTEGER", true, 0, null, 1));
            hashMap5.put("textId", new TableInfo.Column("textId", "INTEGER", true, 0, null, 1));
            hashMap5.put("textConfidence", new TableInfo.Column("textConfidence", "REAL", false, 0, null, 1));
            hashMap5.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
            HashSet hashSet7 = new HashSet(2);
            // Same cascade rule as image_tag, with textId pointing at texts(id).
            hashSet7.add(new TableInfo.ForeignKey("images", "CASCADE", "NO ACTION", Arrays.asList(new String[]{"imageId"}), Arrays.asList(new String[]{"id"})));
            hashSet7.add(new TableInfo.ForeignKey("texts", "CASCADE", "NO ACTION", Arrays.asList(new String[]{"textId"}), Arrays.asList(new String[]{"id"})));
            HashSet hashSet8 = new HashSet(1);
            hashSet8.add(new TableInfo.Index("index_image_text_imageId_textId", false, Arrays.asList(new String[]{"imageId", "textId"}), Arrays.asList(new String[]{"ASC", "ASC"})));
            TableInfo imageTextExpected = new TableInfo("image_text", hashMap5, hashSet7, hashSet8);
            TableInfo imageTextExisting = TableInfo.read(db, "image_text");
            StringBuilder sb5 = new StringBuilder();
            sb5.append("image_text(com.dorviren.gallery.db.tables.imagelabel.text.ImageText).\n Expected:\n");
            sb5.append(imageTextExpected);
            sb5.append("\n Found:\n");
            sb5.append(imageTextExisting);
            if (!imageTextExpected.equals(imageTextExisting)) {
                return new RoomOpenHelper.ValidationResult(false, sb5.toString());
            }
            HashMap<String, TableInfo.Column> hashMap6 = new HashMap(3);
            // These are composite key positions: imageId is 1 and locationId is 2, following
            // PRIMARY KEY(imageId, locationId). Swapping them would fail the comparison.
            hashMap6.put("imageId", new TableInfo.Column("imageId", "INTEGER", true, 1, null, 1));
            hashMap6.put("locationId", new TableInfo.Column("locationId", "INTEGER", true, 2, null, 1));
            hashMap6.put("locationConfidence", new TableInfo.Column("locationConfidence", "REAL", false, 0, null, 1));
            // No foreign keys are expected here, matching the DDL, which declares none for
            // image_location.
            HashSet hashSet9 = new HashSet(0);
            HashSet hashSet10 = new HashSet(1);
            hashSet10.add(new TableInfo.Index("index_image_location_imageId_locationId", false, Arrays.asList(new String[]{"imageId", "locationId"}), Arrays.asList(new String[]{"ASC", "ASC"})));
            TableInfo imageLocationExpected = new TableInfo("image_location", hashMap6, hashSet9, hashSet10);
            TableInfo imageLocationExisting = TableInfo.read(db, "image_location");
            StringBuilder sb6 = new StringBuilder();
            sb6.append("image_location(com.dorviren.gallery.db.tables.imagelabel.location.ImageLocation).\n Expected:\n");
            sb6.append(imageLocationExpected);
            sb6.append("\n Found:\n");
            sb6.append(imageLocationExisting);
            if (!imageLocationExpected.equals(imageLocationExisting)) {
                return new RoomOpenHelper.ValidationResult(false, sb6.toString());
            }
            HashMap<String, TableInfo.Column> hashMap7 = new HashMap(2);
            hashMap7.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
            hashMap7.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
            HashSet hashSet11 = new HashSet(0);
            HashSet hashSet12 = new HashSet(1);
            hashSet12.add(new TableInfo.Index("index_tags_name", true, Arrays.asList(new String[]{"name"}), Arrays.asList(new String[]{"ASC"})));
            TableInfo tagsExpected = new TableInfo("tags", hashMap7, hashSet11, hashSet12);
            TableInfo tagsExisting = TableInfo.read(db, "tags");
            StringBuilder sb7 = new StringBuilder();
            sb7.append("tags(com.dorviren.gallery.db.tables.imagelabel.tag.Tag).\n Expected:\n");
            sb7.append(tagsExpected);
            sb7.append("\n Found:\n");
            sb7.append(tagsExisting);
            if (!tagsExpected.equals(tagsExisting)) {
                return new RoomOpenHelper.ValidationResult(false, sb7.toString());
            }
            HashMap<String, TableInfo.Column> hashMap8 = new HashMap(2);
            hashMap8.put("element", new TableInfo.Column("element", "TEXT", true, 0, null, 1));
            hashMap8.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
            HashSet hashSet13 = new HashSet(0);
            HashSet hashSet14 = new HashSet(1);
            hashSet14.add(new TableInfo.Index("index_texts_element", true, Arrays.asList(new String[]{"element"}), Arrays.asList(new String[]{"ASC"})));
            TableInfo textsExpected = new TableInfo("texts", hashMap8, hashSet13, hashSet14);
            TableInfo textsExisting = TableInfo.read(db, "texts");
            StringBuilder sb8 = new StringBuilder();
            sb8.append("texts(com.dorviren.gallery.db.tables.imagelabel.text.Text).\n Expected:\n");
            sb8.append(textsExpected);
            sb8.append("\n Found:\n");
            sb8.append(textsExisting);
            if (!textsExpected.equals(textsExisting)) {
                return new RoomOpenHelper.ValidationResult(false, sb8.toString());
            }
            // Eight columns: every address part, including lat and lng, is NOT NULL TEXT, and id
            // is the key.
            HashMap<String, TableInfo.Column> hashMap9 = new HashMap(8);
            hashMap9.put("lat", new TableInfo.Column("lat", "TEXT", true, 0, null, 1));
            hashMap9.put("lng", new TableInfo.Column("lng", "TEXT", true, 0, null, 1));
            hashMap9.put("completeLocation", new TableInfo.Column("completeLocation", "TEXT", true, 0, null, 1));
            hashMap9.put("city", new TableInfo.Column("city", "TEXT", true, 0, null, 1));
            hashMap9.put("locality", new TableInfo.Column("locality", "TEXT", true, 0, null, 1));
            hashMap9.put("state", new TableInfo.Column("state", "TEXT", true, 0, null, 1));
            hashMap9.put("addressLine3", new TableInfo.Column("addressLine3", "TEXT", true, 0, null, 1));
            hashMap9.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
            HashSet hashSet15 = new HashSet(0);
            HashSet hashSet16 = new HashSet(1);
            hashSet16.add(new TableInfo.Index("index_locations_lat_lng_completeLocation", true, Arrays.asList(new String[]{"lat", "lng", "completeLocation"}), Arrays.asList(new String[]{"ASC", "ASC", "ASC"})));
            TableInfo locationsExpected = new TableInfo("locations", hashMap9, hashSet15, hashSet16);
            TableInfo locationsExisting = TableInfo.read(db, "locations");
            // This is the last table, so a match here returns success, and the message is built
            // only when it fails.
            if (locationsExpected.equals(locationsExisting)) {
                return new RoomOpenHelper.ValidationResult(true, null);
            }
            StringBuilder sb9 = new StringBuilder();
            sb9.append("locations(com.dorviren.gallery.db.tables.imagelabel.location.Location).\n Expected:\n");
            sb9.append(locationsExpected);
            sb9.append("\n Found:\n");
            sb9.append(locationsExisting);
            return new RoomOpenHelper.ValidationResult(false, sb9.toString());
        }
    }, "016a52b76215045aac3b651fd1ed6bd4", "c976bf5a49f687b3c062efefd4b2d46d");
            // Gives the context, the database name and the RoomOpenHelper as callback to the
            // factory from the configuration. The helper that factory creates opens the SQLite
            // file and calls back into the delegate above.
            SupportSQLiteOpenHelper.Configuration helperConfiguration = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelper).build();
            return configuration.sqliteOpenHelperFactory.create(helperConfiguration);
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, unless the configuration allows main-thread
        // queries, because the deletes and the VACUUM below can be slow.
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // All the deletes share one transaction. If one throws, setTransactionSuccessful is
            // skipped and endTransaction rolls all of them back.
            super.beginTransaction();
            // Foreign keys are on, so the rows that refer to others go first.
            db.execSQL("DELETE FROM `image_tag`");
            db.execSQL("DELETE FROM `image_text`");
            db.execSQL("DELETE FROM `image_location`");
            db.execSQL("DELETE FROM `images`");
            // tags and texts are cleared only after image_tag and image_text are empty, so no
            // cascade fires and no constraint blocks the delete.
            db.execSQL("DELETE FROM `tags`");
            db.execSQL("DELETE FROM `texts`");
            db.execSQL("DELETE FROM `locations`");
            // favourite_table and recent_activity have no foreign keys, so their place in the
            // order does not matter.
            db.execSQL("DELETE FROM `favourite_table`");
            db.execSQL("DELETE FROM `recent_activity`");
            super.setTransactionSuccessful();
        } finally {
            // The steps in finally run even when a delete throws.
            super.endTransaction();
            // A FULL checkpoint copies the write-ahead log back into the main file before VACUUM
            // shrinks it. The cursor is closed at once because only the side effect is wanted.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when an outer transaction
            // is still open on this connection, for example when clearAllTables is called from
            // within one.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The two empty maps mean there are no shadow tables and no views. The array lists the
        // nine tables that observers can watch for changes, the same set that createAllTables
        // builds.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), new String[]{"favourite_table","recent_activity","images","image_tag","image_text","image_location","tags","texts","locations"});
    }

    /**
     * Fast path: after the first call the cached DAO is returned without taking the lock.
     * Otherwise it locks on this database and checks again, so two threads racing past the first
     * check still create only one ImageSearchDaoImpl.
     */
    @Override
    public ImageSearchDao imageSearchDao() {
        if (this.imageSearchDao != null) {
            return this.imageSearchDao;
        }
        synchronized (this) {
            if (this.imageSearchDao == null) {
                this.imageSearchDao = new ImageSearchDaoImpl(this);
            }
            return this.imageSearchDao;
        }
    }

    /**
     * Same double-checked, create-once pattern as imageSearchDao, caching an ImageTextDaoImpl.
     */
    @Override
    public ImageTextDao imageTextDao() {
        if (this.imageTextDao != null) {
            return this.imageTextDao;
        }
        synchronized (this) {
            if (this.imageTextDao == null) {
                this.imageTextDao = new ImageTextDaoImpl(this);
            }
            return this.imageTextDao;
        }
    }

    /**
     * Maps each DAO interface to the converter classes its implementation reports needing, so Room
     * can check, when the database is built, that every required converter was supplied.
     */
    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap r = new HashMap();
            r.put(ImageSearchDao.class, ImageSearchDaoImpl.getRequiredConverters());
            r.put(ImageTextDao.class, ImageTextDaoImpl.getRequiredConverters());
            // ImageDao2 is keyed to ImageLocationDaoImpl's list, matching the class that
            // imageDao2() creates.
            r.put(ImageDao2.class, ImageLocationDaoImpl.getRequiredConverters());
            r.put(ImageDao.class, ImageDaoImpl.getRequiredConverters());
            r.put(LabelDao.class, LabelDaoImpl.getRequiredConverters());
            r.put(LocationDao.class, LocationDao_Impl.emptyClassList());
            r.put(TextDao.class, TextDao_Impl.getRequiredConverters());
        return r;
    }

    /**
     * There are no auto-migrations, so the list is empty and the spec map goes unused.
     */
    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> map) {
        return Arrays.asList(new Migration[0]);
    }

    /**
     * No auto-migration specs are required, so this returns a new empty set.
     */
    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    /**
     * Same double-checked, create-once pattern, caching a LocationDao_Impl.
     */
    @Override
    public LocationDao locationDao() {
        if (this.locationDao != null) {
            return this.locationDao;
        }
        synchronized (this) {
            if (this.locationDao == null) {
                this.locationDao = new LocationDao_Impl(this);
            }
            return this.locationDao;
        }
    }

    /**
     * Same double-checked, create-once pattern, caching a LabelDaoImpl.
     */
    @Override
    public LabelDao labelDao() {
        if (this.labelDao != null) {
            return this.labelDao;
        }
        synchronized (this) {
            if (this.labelDao == null) {
                this.labelDao = new LabelDaoImpl(this);
            }
            return this.labelDao;
        }
    }

    /**
     * Same double-checked, create-once pattern, caching an ImageDaoImpl.
     */
    @Override
    public ImageDao imageDao() {
        if (this.imageDao != null) {
            return this.imageDao;
        }
        synchronized (this) {
            if (this.imageDao == null) {
                this.imageDao = new ImageDaoImpl(this);
            }
            return this.imageDao;
        }
    }

    /**
     * Same double-checked, create-once pattern, but the result is stored in the imageLocationDao
     * field as an ImageLocationDaoImpl.
     */
    @Override
    public ImageDao2 imageDao2() {
        if (this.imageLocationDao != null) {
            return this.imageLocationDao;
        }
        synchronized (this) {
            if (this.imageLocationDao == null) {
                this.imageLocationDao = new ImageLocationDaoImpl(this);
            }
            return this.imageLocationDao;
        }
    }

    /**
     * Same double-checked, create-once pattern, caching a TextDao_Impl.
     */
    @Override
    public TextDao textDao() {
        if (this.textDao != null) {
            return this.textDao;
        }
        synchronized (this) {
            if (this.textDao == null) {
                this.textDao = new TextDao_Impl(this);
            }
            return this.textDao;
        }
    }
}
