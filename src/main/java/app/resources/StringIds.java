/*
 * Names string resource ids for use through one class.
 */
package app.resources;

import com.dorviren.musicophile.R;

/**
 * String ids, from R.
 */
public final class StringIds {
    public static final int editTitle = R.string.text_photo_edit;
    /**
     * emptyButton and emptyButtonText are the same string, so either label shows the same text.
     */
    public static final int emptyButton = R.string.text_gallery_empty_button;
    public static final int emptyButtonText = R.string.text_gallery_empty_button;
    public static final int emptySubtitle = R.string.text_gallery_empty_subtitle;
    public static final int errorMessage = R.string.text_photo_search_error;
    public static final int screenSinglePhoto = R.string.screen_single_photo;
    public static final int setWallpaperTitle = R.string.text_set_wallpaper_title;
    public static final int shareChooserTitle = R.string.text_share_chooser_title;
    public static final int shareMultipleMessage = R.string.text_share_multiple_photos;
    public static final int shareSingleMessage = R.string.text_share_single_photo;
    public static final int shareTitle = R.string.text_share_photo_title;
    public static final int wallpaperSetSuccess = R.string.text_wallpaper_set;
}
