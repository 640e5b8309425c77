/*
 * Room database that exposes seven DAOs and keeps one process-wide instance. Companion.getDatabase
 * builds that instance lazily with double-checked locking on the class object, then hands the same
 * object to every later caller. The static setter writes the same shared field.
 */
package com.dorviren.gallery.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import gallery3.GalleryConstants;

import app.images.db.ImageDao;
import app.images.db.ImageSearchDao;
import app.images.db.ImageTextDao;
import location.LocationDao;

import app.images.db.ImageDao2;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;

import app.texts.TextDao;

import labels.LabelDao;

public abstract class GalleryDatabase extends RoomDatabase {
    /**
     * Being volatile lets threads that skip the lock see a fully built database once another
     * thread has stored it.
     */
    private static volatile GalleryDatabase instance;

    public abstract ImageDao imageDao();

    public abstract ImageSearchDao imageSearchDao();

    public abstract LocationDao locationDao();

    public abstract ImageTextDao imageTextDao();

    public abstract TextDao textDao();

    public abstract ImageDao2 imageDao2();

    public abstract LabelDao labelDao();

    public static final GalleryDatabase getInstance() {
        return instance;
    }

    /**
     * Writes the shared field without taking the lock, and getDatabase returns whatever was stored
     * last.
     */
    public static final void setInstance(GalleryDatabase galleryDatabase) {
        instance = galleryDatabase;
    }

    public static final class Companion {
        public final GalleryDatabase getDatabase(Context context) {
            // Fast path: once an instance exists, callers skip the lock.
            if (GalleryDatabase.getInstance() == null) {
                synchronized (GalleryDatabase.class) {
                    // Checked again under the lock so that two threads racing past the first check
                    // build only one database.
                    if (GalleryDatabase.getInstance() == null) {
                        Companion companion = GalleryDatabase.companion;
                        // The application context keeps the database from holding a shorter-lived
                        // context, and the file name comes from GalleryConstants.
                        GalleryDatabase.setInstance(Room.databaseBuilder(context.getApplicationContext(), GalleryDatabase.class, GalleryConstants.constants.getDbName()).build());
                    }
                    Unit unit = Unit.INSTANCE;
                }
            }
            return GalleryDatabase.getInstance();
        }

        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public static final Companion companion = new Companion();
}
