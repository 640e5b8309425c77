/*
 * Queries the media store for video rows and groups them by bucket id into VideoFolder entries
 * that each carry a video count, then may append a status folder. loadFolders runs the query and
 * passes the cursor to buildFolders, which closes it on every path and returns an empty list when
 * there are no rows or an exception occurs. createStatusFolder picks between a permission
 * placeholder and a folder built from files listed directly on disk.
 */
package video.folder;

import android.database.Cursor;
import android.provider.MediaStore;

import com.dorviren.common.application.CommonApp;
import com.dorviren.musicophile.model.PermissionVideoFolder;
import com.dorviren.musicophile.model.VideoFolder;

import app.folder.MediaQuery;
import app.media.MediaQueries;
import app.util.ExternalStorageUris;
import app.util.Logger;
import app.util.MediaHelper;

import scanner.FolderScanner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import media.ListItem;

import android.text.TextUtils;
import kotlin.collections.CollectionsKt;

import app.extensions.BooleanUtils;

/**
 * Loads the video folders from the media store
 */

@SuppressWarnings("WeakerAccess")
public final class VideoFolderRepository {

    /**
     * Returns a PermissionVideoFolder when the permission check says so. Otherwise, before Oreo,
     * it returns a VideoFolder listing the status directory's videos. In every other case,
     * including a blank directory or no files, it returns null.
     */
    private final VideoFolder createStatusFolder() {
        VideoFolder status = null;
        if (MediaHelper.shouldShowWhatsAppPermission("VIDEO_FOLDER")) {
            status = new PermissionVideoFolder();
            status.name = "WhatsApp Statuses Videos";
            ((PermissionVideoFolder)status).folderUri = ExternalStorageUris.rootUri;
        } else if(!MediaHelper.isOreoOrLater()){
            String directory = FolderScanner.getStatusDirectory();
            if (!(directory == null || directory.length() == 0)) {
                ArrayList<String> firstList = FolderScanner.listFiles(directory, "video");
                if (!(firstList == null || firstList.isEmpty())) {
                    status = new VideoFolder();
                    status.name = "WhatsApp Status Videos";
                    status.selected = true;
                    // All file paths are joined with commas and the count goes into folderIdText.
                    // For example, three files a, b, c give "a,b,c" and "3".
                    status.thumbnailPath = TextUtils.join(",", firstList);
                    status.parentPath = directory;
                    status.folderIdText = String.valueOf(firstList.size());
                }
            }
        }
        return status;
    }

    private  final List<ListItem> buildFolders(Cursor cursor) {
        try {
            List<ListItem> folders = null;
            if (BooleanUtils.hasRows(cursor)) {
                // LinkedHashMap keeps the folders in the order each bucket first appears in the
                // cursor.
                Map folderSet = new LinkedHashMap();
                int bucketIdColumn = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
                int nameColumn = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                int count = cursor.getCount();
                for (int i = 0; i < count; i++) {
                    cursor.moveToPosition(i);
                    String folderId = cursor.getString(bucketIdColumn);
                    // folderId serves as the running video count. Both lookups return the same
                    // object, so a repeated bucket adds one. A bucket seen three times ends with
                    // 3.
                    if (folderSet.containsKey(folderId)) {
                        Object itemRetrieved0 = folderSet.get(folderId);
                        VideoFolder folder = (VideoFolder) itemRetrieved0;
                        Object itemRetrieved = folderSet.get(folderId);
                        VideoFolder entity = (VideoFolder) itemRetrieved;
                        folder.setFolderId((entity).folderId + 1);
                    } else {
                        VideoFolder folder = new VideoFolder();
                        // path is given the bucket id, not a filesystem path.
                        folder.path = folderId;
                        folder.name = cursor.getString(nameColumn);
                        folder.setFolderId(1);
                        folderSet.put(folderId, folder);
                    }
                }
                // The status folder is added after all media-store folders, so it is always last
                // when present.
                VideoFolder status = createStatusFolder();
                Collection<VideoFolder> list = new ArrayList(folderSet.size());
                Iterator iterator = folderSet.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                   list.add((VideoFolder) entry.getValue());
                }
                folders = CollectionsKt.toMutableList(list);
                if (status != null) {
                    folders.add(status);
                }
                return folders;
            }
            // A cursor with no rows gives a new empty list, never null.
            return new ArrayList<>();
        } catch (Exception e) {
            Logger.error("Exception while getting video folders with count", e);
            return new ArrayList<>();
        } finally {
            // Runs after the return value has been computed, so the cursor is closed on success,
            // on no rows and on exceptions alike.
            BooleanUtils.closeCursor(cursor);
        }
    }

    public final List<ListItem> loadFolders() {
        MediaQuery folder = MediaQueries.getFolderColumns();
        // ContentResolver.query blocks the calling thread. The null sort order leaves the row
        // order to the provider, and that order sets the folder order.
        Cursor cursor = CommonApp.getContext().getContentResolver().query(folder.contentUri, folder.projection, folder.selection, folder.selectionArgs, null);
        return this.buildFolders(cursor);
    }


}
