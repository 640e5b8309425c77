/*
 * Exercises the gallery Room database on a fresh instance per test. Images, labels and recognised
 * text are inserted through their DAOs, then found by prefix search, by name or text, and by id.
 * Each DAO call goes through io, which runs it under runBlocking on the IO dispatcher. Suspend DAO
 * methods take the continuation c; plain ones ignore it and return their value directly.
 */
package com.dorviren.gallery.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.images.db.Image;
import app.images.db.ImageTag;
import app.texts.TextConfidenceRecord;
import app.texts.TextEntity;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import labels.LabelEntity;
import search.SearchItem;

@RunWith(RobolectricTestRunner.class)
public class GalleryDatabaseTest {
    private GalleryDatabase db;

    @Before
    public void setUp() {
        // Clearing the singleton first makes getDatabase build a new database for this test's
        // application instead of returning one left by an earlier test.
        GalleryDatabase.setInstance(null);
        db = GalleryDatabase.companion.getDatabase(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        db.close();
        // Dropped after closing so nothing later is handed the closed instance.
        GalleryDatabase.setInstance(null);
    }

    /** Runs a DAO call off the main thread, the way the worker and the repository do. */
    @SuppressWarnings("unchecked")
    private static <T> T io(Function2<CoroutineScope, Continuation<? super T>, Object> call) throws InterruptedException {
        return (T) BuildersKt.runBlocking(Dispatchers.getIO(), call);
    }

    private long addImage(String name, long mediaId) throws InterruptedException {
        Image image = new Image(null, name, "content://media/external/images/media/" + mediaId, mediaId, 0, 0, 0);
        return this.<Long>io((scope, c) -> db.imageDao().insert(image, c));
    }

    private static List<Long> mediaIds(Object images) {
        List<Long> ids = new ArrayList<>();
        // The argument is Object because io's result type is inferred; callers pass a List<Image>,
        // and anything else fails the cast here.
        for (Image image : (List<Image>) images) ids.add(image.getMediaId());
        return ids;
    }

    private static List<String> names(List<SearchItem> items) {
        List<String> names = new ArrayList<>();
        // Joins name and media id, so a result without a media id reads as "beach.jpg null".
        for (SearchItem item : items) names.add(item.getName() + " " + item.getMediaId());
        return names;
    }

    @Test
    public void indexedPhotosAreFoundByLabelWordAndName() throws InterruptedException {
        long beach = addImage("beach.jpg", 11);
        long receipt = addImage("receipt.png", 12);
        long sea = io((s, c) -> db.labelDao().insert(new LabelEntity("Sea")));
        io((s, c) -> db.imageSearchDao().insertImageTag(new ImageTag(beach, sea, 0.9f, 0)));
        long total = this.<Long>io((s, c) -> db.textDao().insert(new TextEntity("total"), c));
        io((s, c) -> db.imageTextDao().insertImageText(new TextConfidenceRecord(receipt, total, 0.8f, 0)));

        assertEquals(2L, (long) io((s, c) -> db.imageSearchDao().countImages()));
        // Prefix matching ignores case: "se" finds the label Sea, "BEA" finds beach.jpg and "tot"
        // finds total. Label and text results carry 1 in the media id slot, while image-name
        // results carry null.
        assertEquals(Arrays.asList("Sea 1"), names(io((s, c) -> db.imageSearchDao().searchTagNames("se", 5))));
        assertEquals(Arrays.asList("beach.jpg null"), names(io((s, c) -> db.imageSearchDao().searchImageNames("BEA", 5))));
        assertEquals(Arrays.asList("total 1"), names(io((s, c) -> db.imageTextDao().searchTextElements("tot", 5))));

        // Name lookups ignore case too: "sea" reaches the Sea label, and below "TOTAL" and
        // "Receipt" reach receipt.png through its text and its name.
        assertEquals(Arrays.asList(11L), mediaIds(io((s, c) -> db.imageSearchDao().getImagesByTagName("sea", c))));
        assertEquals(Arrays.asList(11L), mediaIds(io((s, c) -> db.imageSearchDao().getImagesByTagId(sea, c))));
        assertEquals(Arrays.asList(11L), mediaIds(io((s, c) -> db.imageSearchDao().getImagesById(beach, c))));
        assertEquals(Arrays.asList(12L), mediaIds(io((s, c) -> db.imageTextDao().getImagesByText("TOTAL"))));
        assertEquals(Arrays.asList(12L), mediaIds(io((s, c) -> db.imageTextDao().getImagesByTextId(total, c))));
        assertEquals(Arrays.asList(12L), mediaIds(io((s, c) -> db.imageSearchDao().searchImagesByName("Receipt", c))));
        assertTrue(mediaIds(io((s, c) -> db.imageSearchDao().getImagesByTagName("cat", c))).isEmpty());
    }

    @Test
    public void labelsAreStoredOnceWeakLinksAreNotSuggestedAndDeletedPhotosLoseTheirLinks() throws InterruptedException {
        long dog = addImage("dog.jpg", 21);
        long pet = io((s, c) -> db.labelDao().insert(new LabelEntity("Pet")));
        // A second insert of the same label name returns -1 and adds no row, as the count of 1 on
        // the next line confirms.
        assertEquals(-1L, (long) io((s, c) -> db.labelDao().insert(new LabelEntity("Pet"))));
        assertEquals(1, ((List<?>) io((s, c) -> db.labelDao().getAll())).size());

        io((s, c) -> db.imageSearchDao().insertImageTag(new ImageTag(dog, pet, 0.3f, 0)));
        // At confidence 0.3 the link is left out of label suggestions, yet the exact label lookup
        // below still returns the photo.
        assertTrue(names(io((s, c) -> db.imageSearchDao().searchTagNames("pet", 5))).isEmpty());
        assertEquals(Arrays.asList(21L), mediaIds(io((s, c) -> db.imageSearchDao().getImagesByTagName("pet", c))));

        List<Image> stored = io((s, c) -> db.imageDao().getAll());
        io((s, c) -> db.imageDao().delete(stored.get(0), c));
        // Once the image row is deleted, its label link no longer yields it and the image count
        // drops to 0.
        assertTrue(mediaIds(io((s, c) -> db.imageSearchDao().getImagesByTagName("pet", c))).isEmpty());
        assertEquals(0L, (long) io((s, c) -> db.imageSearchDao().countImages()));
    }
}
