/*
 * Finds media files in a plain folder by listing it on disk and matching each file's mime type,
 * worked out from its name, against a prefix. The paths found are then turned into VideoSong rows
 * filled from file metadata.
 */
package scanner;

import android.net.Uri;
import android.os.Environment;

import com.dorviren.musicophile.videolist.model.VideoSong;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.util.MediaHelper;

/**
 * Lists media files of a folder on disk that the media store does not index (the WhatsApp status
 * folder), and turns them into list rows.
 */
public final class FolderScanner {

    private FolderScanner() {
    }

    /** The WhatsApp status folder, or null when it does not exist. */
    public static String getStatusDirectory() {
        // Resolved against the external storage root; a file, or nothing, at that path gives null.
        File dir = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        return dir.isDirectory() ? dir.getAbsolutePath() : null;
    }

    /** The paths of the files in {@code directory} whose mime type starts with {@code type}. */
    public static ArrayList<String> listFiles(String directory, String type) {
        ArrayList<String> paths = new ArrayList<>();
        // A null directory, or one that cannot be listed, yields an empty list; only the top level
        // is listed, not subfolders.
        File[] files = directory == null ? null : new File(directory).listFiles();
        if (files == null) return paths;
        for (File file : files) {
            String mimeType = MediaHelper.getMimeTypeFromName(file.getName());
            // Prefix match on the mime type: type "video" accepts "video/mp4"; names with no known
            // mime type are skipped.
            if (file.isFile() && mimeType != null && mimeType.startsWith(type)) {
                paths.add(file.getAbsolutePath());
            }
        }
        return paths;
    }

    public static ArrayList<String> scanFolder(String directory, String type) {
        return listFiles(directory, type);
    }

    /** One row per file; such a video can be saved to the device (showDownload). */
    public static List<VideoSong> toVideoSongs(List<String> paths) {
        List<VideoSong> songs = new ArrayList<>();
        for (String path : paths) {
            File file = new File(path);
            VideoSong song = new VideoSong();
            // Derived from the path, so the same path gives the same id on every scan.
            song.id = (long) path.hashCode();
            song.videoName = file.getName();
            song.extension = MediaHelper.getFileExtension(file.getName()).toLowerCase(Locale.getDefault());
            song.size = file.length();
            song.sizeText = MediaHelper.formatFileSize(file.length());
            // lastModified is in milliseconds; dividing by 1000 gives seconds, e.g. 1500 ms
            // becomes 1.
            song.dateAdded = file.lastModified() / 1000;
            song.dateText = MediaHelper.formatDate(song.dateAdded);
            song.durationText = "";
            song.uri = Uri.fromFile(file);
            song.path = path;
            song.showDownload = true;
            songs.add(song);
        }
        return songs;
    }
}
