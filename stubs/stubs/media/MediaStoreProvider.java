/*
 * Files become rows only through insert, addFile or fillFromFolder, where a device's media store
 * scans storage itself; no caller permission or file ownership is checked either.
 */
package stubs.media;

import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for Android's media store provider (the {@code media} authority; Robolectric has none):
 * a ContentProvider backed by SQLite that holds one row per video or image file it is given
 * (_id, _data, _display_name, title, bucket_id, bucket_display_name, _size, date_added,
 * date_modified, datetaken, mime_type, duration, width, height, resolution, relative_path,
 * is_pending, media_type, orientation). It answers the {@code content://media/<volume>/video/media},
 * {@code images/media}, {@code audio/media} and {@code file} Uris (with or without an appended id)
 * with the projection, selection, arguments and sort order asked, and the {@code thumbnails} Uris with
 * no rows (it stores no thumbnails); insert, update (a new
 * _display_name or _data renames the file on disk), delete (deletes the file too), openFile on a
 * row's file, and the create_*_request calls (a PendingIntent that {@link #approveLastRequest}
 * carries out, as the user would by confirming the system dialog).
 */
public class MediaStoreProvider extends ContentProvider {
    public static final String AUTHORITY = MediaStore.AUTHORITY;
    public static final String ACTION_REQUEST = "stubs.media.action.MEDIA_REQUEST";

    static final String TABLE = "files";
    static final List<String> VIDEO_EXTENSIONS = Arrays.asList("mp4", "mkv", "3gp", "webm", "avi", "mov");
    static final List<String> IMAGE_EXTENSIONS = Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp");

    private static MediaStoreProvider lastRequestProvider;
    private static String lastRequestMethod;
    private static List<Uri> lastRequestUris = new ArrayList<>();

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // A null database name keeps the table in memory, so rows vanish whenever the provider is
        // created anew; the device store keeps its database.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
                        + " _display_name TEXT, title TEXT, bucket_id INTEGER, bucket_display_name TEXT,"
                        + " _size INTEGER, date_added INTEGER, date_modified INTEGER, datetaken INTEGER,"
                        + " mime_type TEXT, duration INTEGER, width INTEGER, height INTEGER, resolution TEXT,"
                        + " relative_path TEXT, is_pending INTEGER DEFAULT 0, media_type INTEGER DEFAULT 0,"
                        + " orientation INTEGER DEFAULT 0, volume_name TEXT DEFAULT 'external_primary')");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    // ---- Uris -------------------------------------------------------------------------------

    /** media_type of the Uri's table: 3 video, 1 image, 2 audio, -1 every file, -2 not ours. */
    private static int mediaTypeOf(Uri uri) {
        List<String> seg = uri.getPathSegments();
        if (seg.size() < 2) return -2;
        switch (seg.get(1)) {
            case "video": return MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
            case "images": return MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
            case "audio": return MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO;
            case "file": return -1;
            default: return -2;
        }
    }

    /** The row id at the end of the Uri, or -1. */
    private static long idOf(Uri uri) {
        List<String> seg = uri.getPathSegments();
        String last = seg.isEmpty() ? "" : seg.get(seg.size() - 1);
        if (!last.matches("\\d+")) return -1;
        return Long.parseLong(last);
    }

    private static boolean isInternal(Uri uri) {
        List<String> seg = uri.getPathSegments();
        return !seg.isEmpty() && "internal".equals(seg.get(0));
    }

    private static Uri contentUriFor(int mediaType) {
        switch (mediaType) {
            case MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO: return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            case MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE: return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            case MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO: return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            default: return MediaStore.Files.getContentUri("external");
        }
    }

    private static String where(Uri uri, String selection) {
        List<String> parts = new ArrayList<>();
        int type = mediaTypeOf(uri);
        // An internal Uri matches no row here, while a device's internal volume holds system media
        // such as ringtones.
        if (isInternal(uri) || type == -2) parts.add("0");
        if (type >= 0) parts.add("media_type = " + type);
        long id = idOf(uri);
        if (id >= 0) parts.add("_id = " + id);
        if (selection != null && !selection.trim().isEmpty()) parts.add("(" + selection + ")");
        return parts.isEmpty() ? null : String.join(" AND ", parts);
    }

    // ---- queries ----------------------------------------------------------------------------

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // no stored thumbnails: a thumbnails address answers as a device's media store without any
        if (uri.getPathSegments().contains("thumbnails")) return new MatrixCursor(projection != null ? projection : new String[0]);
        // Rows with is_pending set are returned like any other, while the device store leaves
        // pending items out unless the query asks for them.
        Cursor c = helper.getReadableDatabase().query(TABLE, projection, where(uri, selection), selectionArgs,
                null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        if (idOf(uri) >= 0) {
            try (Cursor c = query(uri, new String[]{"mime_type"}, null, null, null)) {
                if (c.moveToFirst()) return c.getString(0);
            }
            return null;
        }
        // An audio or file table gives null here; the device store also names the audio directory
        // type.
        int type = mediaTypeOf(uri);
        return type == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO ? "vnd.android.cursor.dir/video"
                : type == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE ? "vnd.android.cursor.dir/image" : null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (isInternal(uri) || mediaTypeOf(uri) == -2) return null;
        ContentValues v = new ContentValues(values);
        String name = v.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        String path = v.getAsString(MediaStore.MediaColumns.DATA);
        if (path == null) {
            if (name == null) return null;
            String relative = v.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
            // Every media type defaults to the Download folder here; the device store puts new
            // video under Movies and images under Pictures.
            if (relative == null) relative = Environment.DIRECTORY_DOWNLOADS;
            File dir = new File(Environment.getExternalStorageDirectory(), relative);
            dir.mkdirs();
            path = new File(dir, name).getAbsolutePath();
        }
        File file = new File(path);
        int type = mediaTypeOf(uri);
        if (type < 0) {
            Integer given = v.getAsInteger(MediaStore.Files.FileColumns.MEDIA_TYPE);
            type = given != null ? given : mediaTypeOfName(file.getName());
        }
        describe(file, type, v);
        v.put(MediaStore.Files.FileColumns.MEDIA_TYPE, type);
        // A file name already held breaks the UNIQUE _data column, so the insert gives null, where
        // the device store picks a free name ending in a number in brackets.
        long id = helper.getWritableDatabase().insert(TABLE, null, v);
        if (id < 0) return null;
        Uri row = ContentUris.withAppendedId(mediaTypeOf(uri) < 0 ? uri : contentUriFor(type), id);
        notifyChange(uri);
        return row;
    }

    /** Fills the columns that follow from the file (those not given in {@code v}). */
    private static void describe(File file, int type, ContentValues v) {
        File parent = file.getParentFile();
        long now = System.currentTimeMillis();
        putIfAbsent(v, MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        putIfAbsent(v, MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        putIfAbsent(v, MediaStore.MediaColumns.TITLE, baseName(file.getName()));
        if (parent != null) {
            putIfAbsent(v, "bucket_id", bucketId(parent));
            putIfAbsent(v, "bucket_display_name", parent.getName());
            String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
            String parentPath = parent.getAbsolutePath() + "/";
            putIfAbsent(v, MediaStore.MediaColumns.RELATIVE_PATH,
                    parentPath.startsWith(root) ? parentPath.substring(root.length()) : parentPath);
        }
        putIfAbsent(v, MediaStore.MediaColumns.SIZE, file.length());
        // date_added takes the file's modification time, while the device store records when the
        // row was added.
        putIfAbsent(v, MediaStore.MediaColumns.DATE_ADDED, (file.exists() ? file.lastModified() : now) / 1000);
        putIfAbsent(v, MediaStore.MediaColumns.DATE_MODIFIED, (file.exists() ? file.lastModified() : now) / 1000);
        putIfAbsent(v, "datetaken", file.exists() ? file.lastModified() : now);
        putIfAbsent(v, MediaStore.MediaColumns.MIME_TYPE, mimeOf(file.getName()));
        if (file.isFile() && type == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
            MediaProbe.Info info = MediaProbe.probe(file);
            putIfAbsent(v, "duration", info.durationMs);
            if (info.width > 0) {
                putIfAbsent(v, "width", info.width);
                putIfAbsent(v, "height", info.height);
            }
        } else if (file.isFile() && type == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), o);
            if (o.outWidth > 0) {
                putIfAbsent(v, "width", o.outWidth);
                putIfAbsent(v, "height", o.outHeight);
            }
        }
        Integer w = v.getAsInteger("width");
        Integer h = v.getAsInteger("height");
        if (w != null && h != null) putIfAbsent(v, "resolution", w + "\u00d7" + h);
    }

    private static void putIfAbsent(ContentValues v, String key, Object value) {
        if (v.containsKey(key) && v.get(key) != null) return;
        if (value instanceof Long) v.put(key, (Long) value);
        else if (value instanceof Integer) v.put(key, (Integer) value);
        else v.put(key, (String) value);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int count = 0;
        try (Cursor c = db.query(TABLE, new String[]{"_id", "_data", "media_type"}, where(uri, selection),
                selectionArgs, null, null, null)) {
            while (c.moveToNext()) {
                ContentValues v = new ContentValues(values);
                File file = new File(c.getString(1));
                File target = null;
                String newName = v.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
                String newPath = v.getAsString(MediaStore.MediaColumns.DATA);
                if (newPath != null && !newPath.equals(file.getAbsolutePath())) {
                    target = new File(newPath);
                } else if (newName != null && !newName.equals(file.getName())) {
                    target = new File(file.getParentFile(), newName);
                }
                if (target != null) {
                    if (target.exists() || (file.exists() && !file.renameTo(target))) continue;
                    v.put(MediaStore.MediaColumns.DATA, target.getAbsolutePath());
                    v.put(MediaStore.MediaColumns.DISPLAY_NAME, target.getName());
                    v.put(MediaStore.MediaColumns.TITLE, baseName(target.getName()));
                    File parent = target.getParentFile();
                    if (parent != null) {
                        v.put("bucket_id", bucketId(parent));
                        v.put("bucket_display_name", parent.getName());
                    }
                    file = target;
                }
                if (v.containsKey(MediaStore.MediaColumns.IS_PENDING) && file.isFile()) {
                    v.put(MediaStore.MediaColumns.SIZE, file.length());
                    if (c.getInt(2) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                        v.put("duration", MediaProbe.probe(file).durationMs);
                    }
                }
                count += db.update(TABLE, v, "_id = ?", new String[]{String.valueOf(c.getLong(0))});
            }
        }
        if (count > 0) notifyChange(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int count = 0;
        try (Cursor c = db.query(TABLE, new String[]{"_id", "_data"}, where(uri, selection), selectionArgs,
                null, null, null)) {
            while (c.moveToNext()) {
                File file = new File(c.getString(1));
                if (file.exists() && !file.delete()) continue;
                count += db.delete(TABLE, "_id = ?", new String[]{String.valueOf(c.getLong(0))});
            }
        }
        if (count > 0) notifyChange(uri);
        return count;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = null;
        try (Cursor c = query(uri, new String[]{"_data"}, null, null, null)) {
            if (idOf(uri) >= 0 && c.moveToFirst()) path = c.getString(0);
        }
        if (path == null) throw new FileNotFoundException(uri.toString());
        File file = new File(path);
        if (mode.contains("w") && file.getParentFile() != null) file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        switch (method) {
            case MediaStore.CREATE_DELETE_REQUEST_CALL:
            case MediaStore.CREATE_WRITE_REQUEST_CALL:
            case MediaStore.CREATE_TRASH_REQUEST_CALL:
            case MediaStore.CREATE_FAVORITE_REQUEST_CALL: {
                ArrayList<Uri> uris = new ArrayList<>();
                if (extras != null && extras.getParcelableArrayList(MediaStore.EXTRA_URI_LIST) != null) {
                    uris.addAll(extras.<Uri>getParcelableArrayList(MediaStore.EXTRA_URI_LIST));
                }
                if (extras != null && extras.getParcelable(MediaStore.EXTRA_CLIP_DATA) != null) {
                    android.content.ClipData clip = extras.getParcelable(MediaStore.EXTRA_CLIP_DATA);
                    for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
                }
                synchronized (MediaStoreProvider.class) {
                    lastRequestProvider = this;
                    lastRequestMethod = method;
                    lastRequestUris = uris;
                }
                // The intent targets this app's own package; on a device the PendingIntent opens
                // the system confirmation dialog.
                Intent intent = new Intent(ACTION_REQUEST).setPackage(getContext().getPackageName())
                        .putExtra("method", method).putParcelableArrayListExtra(MediaStore.EXTRA_URI_LIST, uris);
                PendingIntent pi = PendingIntent.getActivity(getContext(), uris.hashCode(), intent,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                Bundle out = new Bundle();
                out.putParcelable(MediaStore.EXTRA_RESULT, pi);
                return out;
            }
            case MediaStore.GET_MEDIA_URI_CALL: {
                Bundle out = new Bundle();
                // The Uri given comes back unchanged, where the device store maps a document Uri
                // to its media Uri.
                out.putParcelable(MediaStore.EXTRA_URI, extras != null ? extras.getParcelable(MediaStore.EXTRA_URI) : null);
                return out;
            }
            case MediaStore.GET_VERSION_CALL: {
                Bundle out = new Bundle();
                // A fixed version that never changes, while the device store's version changes
                // when its database is reset.
                out.putString(Intent.EXTRA_TEXT, "1");
                return out;
            }
            default:
                return super.call(method, arg, extras);
        }
    }

    /**
     * Carries out the last create_delete_request (or trash request) as a user confirming the
     * system dialog would: deletes those rows and their files. Returns how many were deleted;
     * a write or favourite request deletes nothing.
     */
    public static synchronized int approveLastRequest() {
        if (lastRequestProvider == null) return 0;
        int n = 0;
        if (MediaStore.CREATE_DELETE_REQUEST_CALL.equals(lastRequestMethod)
                || MediaStore.CREATE_TRASH_REQUEST_CALL.equals(lastRequestMethod)) {
            // A trash request deletes outright here, while the device store only marks items
            // trashed; an approved favourite or write request changes nothing, unlike on a device.
            for (Uri uri : lastRequestUris) n += lastRequestProvider.delete(uri, null, null);
        }
        lastRequestProvider = null;
        lastRequestUris = new ArrayList<>();
        return n;
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    // ---- filling ----------------------------------------------------------------------------

    /**
     * Adds every video (mp4, mkv, 3gp, webm, avi, mov) and image (jpg, jpeg, png, gif, webp, bmp)
     * file under {@code folder} (recursively) that is not yet held, through the context's content
     * resolver (so the provider must be registered for {@code media}). Returns how many were added.
     */
    public static int fillFromFolder(Context context, File folder) {
        int added = 0;
        File[] children = folder.listFiles();
        if (children == null) return 0;
        Arrays.sort(children);
        for (File f : children) {
            if (f.isDirectory()) {
                added += fillFromFolder(context, f);
            } else if (addFile(context, f) != null) {
                added++;
            }
        }
        return added;
    }

    /** Adds one video or image file; returns its content Uri, or null for another kind of file or one already held. */
    public static Uri addFile(Context context, File file) {
        int type = mediaTypeOfName(file.getName());
        if (type == MediaStore.Files.FileColumns.MEDIA_TYPE_NONE) return null;
        ContentResolver resolver = context.getContentResolver();
        try (Cursor c = resolver.query(MediaStore.Files.getContentUri("external"), new String[]{"_id"},
                "_data = ?", new String[]{file.getAbsolutePath()}, null)) {
            if (c != null && c.moveToFirst()) return null;
        }
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        return resolver.insert(contentUriFor(type), v);
    }

    static int mediaTypeOfName(String name) {
        String ext = extension(name);
        if (VIDEO_EXTENSIONS.contains(ext)) return MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        if (IMAGE_EXTENSIONS.contains(ext)) return MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
        return MediaStore.Files.FileColumns.MEDIA_TYPE_NONE;
    }

    /** bucket_id of a folder: the hash of its lower-cased path, as Android computes it. */
    public static long bucketId(File folder) {
        return folder.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode();
    }

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private static String baseName(String name) {
        int dot = name.lastIndexOf('.');
        return dot <= 0 ? name : name.substring(0, dot);
    }

    private static String mimeOf(String name) {
        String ext = extension(name);
        switch (ext) {
            case "mkv": return "video/x-matroska";
            case "3gp": return "video/3gpp";
            case "avi": return "video/avi";
            case "mov": return "video/quicktime";
            case "jpg": return "image/jpeg";
            case "srt": return "application/x-subrip";
            case "vtt": return "text/vtt";
            default:
                String m = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                if (m != null) return m;
                if (VIDEO_EXTENSIONS.contains(ext)) return "video/" + ext;
                if (IMAGE_EXTENSIONS.contains(ext)) return "image/" + ext;
                return "application/octet-stream";
        }
    }
}
