/*
 * Collects layout resource ids under short names, so code can refer to them through this class.
 */
package app.resources;

import com.dorviren.musicophile.R;

/**
 * Layout ids, from R.
 */
public final class LayoutIds {
    /**
     * Each constant reads its R field directly, so a layout renamed in resources must be renamed
     * here too.
     */
    public static final int activityPhotoSearch = R.layout.activity_photo_search;
    public static final int bucketPhotosFragment = R.layout.bucket_photos_fragment;
    public static final int galleryFragment = R.layout.gallery_fragment;
    public static final int item_photo = R.layout.item_photo;
    public static final int mapDetailsDialog = R.layout.map_details_dialog;
    public static final int photoLayout = R.layout.photo_layout;
    public static final int photoViewerFragment = R.layout.photo_viewer_fragment;
    public static final int propertyItem = R.layout.property_item;
    public static final int searchSuggestionItem = R.layout.search_suggestion_item;
}
