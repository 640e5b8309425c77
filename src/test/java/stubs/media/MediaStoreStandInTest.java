package stubs.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** The media store stand-in filled from a folder answers the queries the app makes. */
@RunWith(RobolectricTestRunner.class)
public class MediaStoreStandInTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void fillsFromFolderAndAnswersTheAppsQueries() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File root = MediaSamples.create(tmp.newFolder("media"));
        assertEquals(8, MediaStoreStandIn.registerAndFill(context, root));

        long movies = MediaStoreProvider.bucketId(new File(root, "Movies"));
        List<String> names = new ArrayList<>();
        String firstPath = null;
        long firstId = 0;
        try (Cursor c = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                "bucket_id in ('" + movies + "') and bucket_id NOT IN (0) ", null, "duration DESC")) {
            while (c.moveToNext()) {
                names.add(c.getString(c.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME)));
                if (firstPath == null) {
                    firstPath = c.getString(c.getColumnIndex(MediaStore.Video.Media.DATA));
                    firstId = c.getLong(c.getColumnIndex(MediaStore.Video.Media._ID));
                    assertEquals("Movies", c.getString(c.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)));
                    assertEquals(150_000, c.getLong(c.getColumnIndex(MediaStore.Video.Media.DURATION)));
                }
            }
        }
        assertEquals(List.of("delta_talk.webm", "alpha_trip.mp4", "beta_song.mkv"), names);

        try (Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"width", "height"}, MediaStore.Images.Media.DISPLAY_NAME + " = ?", new String[]{"sky.png"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(80, c.getInt(0));
            assertEquals(40, c.getInt(1));
        }

        android.net.Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, firstId);
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            assertEquals('S', in.read());
        }
        try (android.os.ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 6), "r")) {
            assertTrue(pfd.getStatSize() > 0);
        }

        ContentValues rename = new ContentValues();
        rename.put(MediaStore.MediaColumns.DISPLAY_NAME, "renamed.webm");
        assertEquals(1, context.getContentResolver().update(uri, rename, MediaStore.MediaColumns._ID + " = ?",
                new String[]{String.valueOf(firstId)}));
        assertTrue(new File(root, "Movies/renamed.webm").exists());
        assertEquals(1, context.getContentResolver().delete(uri, null, null));
        assertTrue(!new File(root, "Movies/renamed.webm").exists() && !new File(firstPath).exists());
    }
}
