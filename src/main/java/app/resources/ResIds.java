/*
 * Maps short names onto view and menu item ids so callers refer to them through one class; several
 * names can point at one id.
 */
package app.resources;

import com.dorviren.musicophile.R;

/**
 * View and menu item ids, from R.
 */
public final class ResIds {
    /**
     * actionDelete and delete hold the same id, R.id.action_delete, so a click check against
     * either matches the same item.
     */
    public static final int actionDelete = R.id.action_delete;
    public static final int actionDeselectAll = R.id.action_deselect_all;
    public static final int actionSelectAll = R.id.action_select_all;
    public static final int actionShare = R.id.action_share;
    public static final int bottomBar = R.id.bottomBar;
    public static final int clearSearch = R.id.clearSearch;
    public static final int closeButton = R.id.closeButton;
    public static final int delete = R.id.action_delete;
    public static final int deleteButton = R.id.deleteButton;
    public static final int editButton = R.id.editButton;
    public static final int gifImageView = R.id.gifImageView;
    public static final int imageLayout = R.id.imageLayout;
    public static final int photo_checkbox = R.id.photo_checkbox;
    public static final int photo_item = R.id.photo_item;
    public static final int photo_thumbnail = R.id.photo_thumbnail;
    public static final int progressBar = R.id.progressBar;
    public static final int propertiesButton = R.id.propertiesButton;
    public static final int propertyContainer = R.id.propertyContainer;
    public static final int propertyKey = R.id.propertyKey;
    public static final int propertyValue = R.id.propertyValue;
    /**
     * The resource id is lowercase recyclerview while the field is recyclerView.
     */
    public static final int recyclerView = R.id.recyclerview;
    public static final int resultsList = R.id.resultsList;
    public static final int rootLayout = R.id.rootLayout;
    public static final int rotateButton = R.id.rotateButton;
    public static final int searchContainer = R.id.searchContainer;
    public static final int searchInput = R.id.searchInput;
    public static final int setAsButton = R.id.setAsButton;
    public static final int shareButton = R.id.shareButton;
    public static final int subsamplingImageView = R.id.subsamplingImageView;
    public static final int suggestionCount = R.id.suggestionCount;
    public static final int suggestionPath = R.id.suggestionPath;
    public static final int suggestionTitle = R.id.suggestionTitle;
    public static final int swipeRefreshLayout = R.id.swipeRefreshLayout;
    public static final int toolbar = R.id.toolbar;
    public static final int viewPager = R.id.viewPager;
}
