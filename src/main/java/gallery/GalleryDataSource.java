/*
 * Reads images from the device media store through the ContentResolver and turns the rows into
 * list items for the gallery. Each public query asks MediaUris for a QueryModel built from the
 * sort column and direction saved in AppPreferences. It runs that query synchronously on the
 * calling thread and hands the cursor to readFolders or readMedia, both of which close it. Folder
 * listing collapses image rows into one ImagesFolder per bucket; the media queries build one
 * ImageModel per row with a content URI, formatted dates and a width*height string.
 */
package gallery;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

import app.util.MediaHelper;
import app.util.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.gallery.model.ImagesFolder;
import app.gallery.model.ImageModel;

import prefs.AppPreferences;

import query.MediaUris;

import media.ListItem;
import media.QueryModel;

import app.extensions.BooleanUtils;

import kotlin.collections.CollectionsKt;

public final class GalleryDataSource {

    /**
     * Any Context works; only its ContentResolver is used.
     */
    private final Context context;

    private final String getSelection() {
        return "";
    }

    private final String getFolderSort() {
        // Falls back to sorting folders by date_modified; checkNotNull throws if the preference
        // still comes back null.
        String sortFolder = AppPreferences.INSTANCE.getString("GALLERY_FOLDER_SORT_BY", "date_modified");
        Intrinsics.checkNotNull(sortFolder);
        return sortFolder;
    }

    private final String getFolderOrder() {
        // Direction defaults to DESC, so with the default column the most recently modified come
        // first.
        String folderOrder = AppPreferences.INSTANCE.getString("GALLERY_FOLDER_ORDER_BY", "DESC");
        Intrinsics.checkNotNull(folderOrder);
        return folderOrder;
    }

    private final String getMediaSort() {
        // Shared by every media query, so all three lists sort the same way.
        String sortMedia = AppPreferences.INSTANCE.getString("GALLERY_SORT_BY", "date_modified");
        Intrinsics.checkNotNull(sortMedia);
        return sortMedia;
    }

    private final String getMediaOrder() {
        String mediaOrder = AppPreferences.INSTANCE.getString("GALLERY_ORDER_BY", "DESC");
        Intrinsics.checkNotNull(mediaOrder);
        return mediaOrder;
    }

    // Groups the image rows by bucket, counting images per folder and using the first image as cover.
    private final List<ListItem> readFolders(Cursor cursor) {
        try {
            // Without data the try falls through to the empty list once the cursor is closed.
            if (BooleanUtils.hasData(cursor)) {
                // LinkedHashMap keeps buckets in the order they are first seen, so folders follow
                // the cursor's sort order.
                Map<String, ImagesFolder> map = new LinkedHashMap<>();
                Intrinsics.checkNotNull(cursor);
                int bucket_id = cursor.getColumnIndex("bucket_id");
                int bucket_display_name = cursor.getColumnIndex("bucket_display_name");

                int _id = cursor.getColumnIndex("_id");

                // Rows are visited by position; for example rows in buckets A, B, A give folder A
                // with count 2, then B with count 1.
                int count = cursor.getCount();
                for (int i = 0; i < count; i++) {
                    cursor.moveToPosition(i);
                    String str_bucket_id = cursor.getString(bucket_id);

                    // Only the first row of a bucket builds its folder, so that row's image
                    // becomes the cover; later rows only add to the count.
                    if (map.containsKey(str_bucket_id)) {
                        ImagesFolder imagesFolder = map.get(str_bucket_id);
                        Intrinsics.checkNotNull(imagesFolder);
                        imagesFolder.setCount((imagesFolder.getCount() + 1));
                    } else {
                        // Rows with a null or empty bucket id are dropped and never counted.
                        if (!(str_bucket_id == null || str_bucket_id.length() == 0)) {
                            String bucket_name = cursor.getString(bucket_display_name);
                            // A missing or empty bucket name is shown as No title.
                            if (bucket_name == null || bucket_name.length() == 0) {
                                bucket_name = "No title";
                            }

                            Intrinsics.checkNotNullExpressionValue(str_bucket_id, "bucketId");
                            Intrinsics.checkNotNullExpressionValue(bucket_name, "name");

                            ImagesFolder imagesFolder3 = new ImagesFolder(str_bucket_id, bucket_name);
                            imagesFolder3.setCount(1);

                            long id = cursor.getLong(_id);
                            Uri uri = MediaUris.INSTANCE.getExternalImagesUri();

                            // The cover is the images content URI with the row's _id appended.
                            Uri folderCover = ContentUris.withAppendedId(uri, id);

                            imagesFolder3.setCoverUri(folderCover);

                            map.put(str_bucket_id, imagesFolder3);
                        }
                    }
                }

                // The folders are copied into a fresh list and then copied again by toList,
                // keeping map order.
                Collection<ImagesFolder> values = map.values();
                int collectionSizeOrDefault = map.size();

                ArrayList arrayList = new ArrayList(collectionSizeOrDefault);
                for (ImagesFolder imagesFolder : values) {
                    arrayList.add(imagesFolder);
                }

                return CollectionsKt.toList(arrayList);
            }
        } catch (Exception ex) {
            // Any failure while reading is logged and an empty list is returned instead of a
            // partial one.
            Logger.logException(ex);
        } finally {
            // Runs on success, on failure and on the no-data path alike.
            BooleanUtils.closeCursor(cursor);
        }

        return new ArrayList<>();
    }

    private final List<ListItem> readMedia(Cursor cursor) {
        // Unlike readFolders there is no catch, so a read failure reaches the caller after the
        // cursor is closed.
        List<ListItem> list = new ArrayList<>();
        try {
            if (BooleanUtils.hasData(cursor)) {
                Intrinsics.checkNotNull(cursor);
                // Holds the last size read from a file; it is only used right after it is filled.
                int[] imageDimensions = null;

                int _id = cursor.getColumnIndex("_id");
                int _name = cursor.getColumnIndex("_display_name");

                int date_added = cursor.getColumnIndex("date_added");
                int date_modified = cursor.getColumnIndex("date_modified");

                int width = cursor.getColumnIndex("width");
                int height = cursor.getColumnIndex("height");

                int count = cursor.getCount();

                for (int i = 0; i < count; i++) {
                    cursor.moveToPosition(i);

                    long mediaId = cursor.getLong(_id);
                    // Rows whose _id reads as -1 are skipped.
                    if (mediaId != -1L) {
                        String mediaName = cursor.getString(_name);

                        long dateAdded = cursor.getLong(date_added);
                        long dateModified = cursor.getLong(date_modified);

                        Uri uri = ContentUris.withAppendedId(MediaUris.INSTANCE.getExternalImagesUri(), mediaId);
                        Intrinsics.checkNotNullExpressionValue(uri, "withAppendedId(QueryMana\u2026ternalUriForImages(), id)");

                        String strWidth = cursor.getString(width);
                        String strHeight = cursor.getString(height);

                        // Falls back to reading the image itself when the store has no size
                        String dimensions = null;
                        // Either size missing or empty triggers the file read; width 1080 and
                        // height 1920 from the store give 1080*1920 without opening the file.
                        if ((strWidth == null || strWidth.length() == 0) || (strHeight == null || strHeight.length() == 0)) {
                            imageDimensions = MediaHelper.getImageDimensions(uri);
                            // Index 0 is joined as the width and index 1 as the height.
                            dimensions = imageDimensions[0] + "*" + imageDimensions[1];
                        } else {
                            dimensions = strWidth + "*" + strHeight;
                        }

                        // Both timestamps go through MediaHelper.formatDate before they reach the
                        // model.
                        list.add(new ImageModel(mediaId, mediaName, MediaHelper.formatDate(dateAdded),
                                MediaHelper.formatDate(dateModified), dimensions, uri));
                    }
                }
            }
        } finally {
            BooleanUtils.closeCursor(cursor);
        }
        return list;
    }

    public final List<ListItem> getFolders() {
        // Folder queries take a selection, while the all-media query takes only the sort settings.
        QueryModel queryModel = MediaUris.INSTANCE.queryFolders(getSelection(), getFolderSort(), getFolderOrder());
        Cursor cursor = context.getContentResolver().query(queryModel.getUri(), queryModel.getColumns(),
                queryModel.getSelection(), queryModel.getSelectionArgs(), queryModel.getSortOrder());

        return readFolders(cursor);
    }

    public final List<ListItem> getAllMedia() {
        QueryModel queryModel = MediaUris.INSTANCE.queryAllMedia(getMediaSort(), getMediaOrder());
        Cursor cursor = context.getContentResolver().query(queryModel.getUri(), queryModel.getColumns(),
                queryModel.getSelection(), queryModel.getSelectionArgs(), queryModel.getSortOrder());

        return readMedia(cursor);
    }

    public final List<ListItem> getMediaInBucket(String bucketId) {
        // A null bucketId throws before any query is made.
        Intrinsics.checkNotNullParameter(bucketId, "bucketId");
        QueryModel queryModel = MediaUris.INSTANCE.queryMediaInBucket(bucketId, getMediaSort(), getMediaOrder());
        Cursor cursor = context.getContentResolver().query(queryModel.getUri(), queryModel.getColumns(),
                queryModel.getSelection(), queryModel.getSelectionArgs(), queryModel.getSortOrder());

        return readMedia(cursor);
    }

    public final List<ListItem> getMediaByIds(String mediaIds) {
        Intrinsics.checkNotNullParameter(mediaIds, "mediaIds");
        // mediaIds is passed to MediaUris unchanged, in whatever form queryMediaByIds expects.
        QueryModel queryModel = MediaUris.INSTANCE.queryMediaByIds(mediaIds, getMediaSort(), getMediaOrder());
        Cursor cursor = this.context.getContentResolver().query(queryModel.getUri(), queryModel.getColumns(),
                queryModel.getSelection(), queryModel.getSelectionArgs(), queryModel.getSortOrder());

        return readMedia(cursor);
    }

    public GalleryDataSource(Context application) {
        // Throws on null so later queries never run against a null context.
        Intrinsics.checkNotNullParameter(application, "application");
        this.context = application;
    }

}
