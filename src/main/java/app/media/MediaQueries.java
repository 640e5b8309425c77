/*
 * Builds MediaStore query descriptions for videos and their folders: each method returns a
 * MediaQuery holding some mix of projection, selection clause and sort order, made by joining a
 * given comma-separated id string or the stored folder list into SQL text.
 */
package app.media;

import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.folder.MediaQuery;
import app.util.MediaHelper;

import prefs.AppPreferences;

import app.settings.ConnectionChecker;

public class MediaQueries {

    public static MediaQuery getExcludedFoldersQuery() {
        String selectedFolderIds = AppPreferences.getString("MEDIA_FOLDER_SCAN_LIST");
        // When the stored folder list is empty, 0 is put in the list so the clause still has a
        // value; for example "12,34" gives bucket_id NOT IN (12,34).
        String ignoreClause = "bucket_id NOT IN (" + (TextUtils.isEmpty(selectedFolderIds) ? "0" : selectedFolderIds) + ") ";
        return new MediaQuery(null, ignoreClause, null, null);
    }

    public static MediaQuery getFolderColumns() {
        String[] projection = new String[]{
                "bucket_display_name",
                "bucket_id"
        };
        return new MediaQuery(projection, null, null, null);
    }

    public static Uri getVideoContentUri() {
        return MediaHelper.isQOrLater()
                ? MediaStore.Video.Media.getContentUri("external")
                : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    /**
     * ids is inserted verbatim, so it must already be a comma-separated list such as "5,9", giving
     * bucket_id in (5,9).
     */
    public static MediaQuery getBucketVideosQuery(String ids) {
        String selection = "bucket_id in (" + ids + ")";
        String[] projection = new String[]{"_id"};
        return new MediaQuery(projection, selection, null, null);
    }

    public static MediaQuery getVideosByIdsExcludingFolders(String ids) {
        String excluded = AppPreferences.getString("MEDIA_FOLDER_SCAN_LIST");
        // Combines the id filter with the same folder exclusion as getExcludedFoldersQuery,
        // including its 0 fallback.
        String selection = "_id in (" + ids + ") and bucket_id NOT IN (" + (TextUtils.isEmpty(excluded) ? "0" : excluded) + ") ";
        return new MediaQuery(null, selection, null, null);
    }

    public static MediaQuery getBucketQuery(String ids) {
        String selection = "bucket_id in (" + ids + ")";
        return new MediaQuery(null, selection, null, null);
    }

    public static MediaQuery getVideosByIdsOrdered(String ids) {
        String selection = "_id in (" + ids + ")";
        // Sort text is the column and direction from a new ConnectionChecker, joined by a space,
        // read on each call.
        String sort = getDefaultSortColumn() + " " + getDefaultSortOrder();
        return new MediaQuery(null, selection, null, sort);
    }

    public static MediaQuery getVideosByIdsSorted(String ids) {
        String selection = "_id in (" + ids + ")";
        String sort = getDefaultSortColumn() + " " + getDefaultSortOrder();
        return new MediaQuery(null, selection, null, sort);
    }

    public static MediaQuery getVideosByIds(String ids) {
        String selection = "_id in (" + ids + ")";
        return new MediaQuery(null, selection, null, null);
    }

    public static String getDefaultSortOrder() {
        return new ConnectionChecker().getOrderBy();
    }

    public static String getDefaultSortColumn() {
        return new ConnectionChecker().getSortBy();
    }
}
