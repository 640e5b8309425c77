/*
 * Keeps one paged video listing for a category screen and builds it on demand from the category's
 * kind. A CategoryUIData subtitle becomes a channel-videos listing and a CustomCategoryUIData
 * subtitle becomes a keyword-search listing, both made by a repository that also holds this object
 * as its callback. loadCategory returns the kept listing unless retry is set. With retry, it first
 * invalidates the current paged list's data source and only builds a new listing when there is
 * none. retry() instead runs the listing's own retry action on whatever source is current.
 */
package selbero.ui;

import android.app.Application;

import com.dorviren.musicophile.selbero.dailymotion.models.DailymotionChannelList;
import com.dorviren.musicophile.selbero.dailymotion.models.DailymotionVideoList;
import com.dorviren.musicophile.selbero.model.BaseCategoryUIData;
import com.dorviren.musicophile.selbero.model.CategoryUIData;
import com.dorviren.musicophile.selbero.model.CustomCategoryUIData;

import androidx.paging.PagedList;

import com.dorviren.musicophile.selbero.model.BaseListVideoUiData;

import kotlin.Unit;

public final class CategoryViewModel extends selbero.ui.BaseViewModel implements selbero.ui.VideoListCallback {
    /**
     * The repository is handed this view model as its VideoListCallback when the field is
     * initialised.
     */
    private final DailymotionRepository repository = new DailymotionRepository(this);
    private final int pageSize;
    /**
     * Null until a call with a supported category and a non-null subtitle; afterwards it holds the
     * most recently built listing.
     */
    @org.jetbrains.annotations.Nullable()
    private selbero.ui.VideoListing listing;

    public CategoryViewModel(@org.jetbrains.annotations.NotNull()
                                     Application application) {
        super(application);
        // Fixed at 20, and the repository uses it both as the initial load hint and as the page
        // size, so the first request and every later one ask for 20 items.
        pageSize = 20;
    }

    @org.jetbrains.annotations.Nullable()
    public final selbero.ui.VideoListing loadCategory(@org.jetbrains.annotations.Nullable()
                                                                   BaseCategoryUIData categoryUIData, boolean retry) {
        // A refresh of a kept listing reloads it through a new data source (the factory makes one
        // on invalidation), so the listing and the Retry already handed out follow the new source.
        if (listing != null && retry) {
            // getValue is null before the paged list has emitted, for example when nothing
            // observes it yet; control then falls through and a fresh listing is built.
            PagedList<BaseListVideoUiData> current = listing.getVideoList().getValue();
            if (current != null) {
                current.getDataSource().invalidate();
                return listing;
            }
        }
        // Without retry, a kept listing comes back unchanged, whatever categoryUIData is passed on
        // later calls.
        if (listing == null || retry) {
            // A null argument, any other subtype or a null subtitle leaves listing untouched, so
            // the result is null on a first call or the earlier listing on a retry.
            if (categoryUIData instanceof CategoryUIData) {
                CategoryUIData category = (CategoryUIData) categoryUIData;
                if (category.getSubtitle() != null) {
                    // The subtitle is passed as the channel id.
                    listing = repository.channelVideos(category.getSubtitle(), pageSize);
                }
            } else if (categoryUIData instanceof CustomCategoryUIData) {
                CustomCategoryUIData customCategory = (CustomCategoryUIData) categoryUIData;
                if (customCategory.getSubtitle() != null) {
                    // Here the subtitle is used as the search keyword.
                    listing = repository.searchVideos(customCategory.getSubtitle(), pageSize);
                }
            }
        }
        return listing;
    }

    public final int getPageSize() {
        return pageSize;
    }

    /**
     * The field is read once into a local, and a missing listing or retry action makes this a
     * no-op.
     */
    public final void retry() {
        VideoListing listing = this.listing;
        if (listing != null) {
            kotlin.jvm.functions.Function0<Unit> retryAction = listing.getRetry();
            if (retryAction != null) {
                retryAction.invoke();
            }
        }
    }

    @java.lang.Override()
    public void onChannelsLoaded(@org.jetbrains.annotations.NotNull()
                                         DailymotionChannelList channels) {
    }

    @java.lang.Override()
    public void onChannelListError(int code, @org.jetbrains.annotations.NotNull()
    java.lang.String message) {
    }

    @java.lang.Override()
    public void onChannelListFailure(@org.jetbrains.annotations.NotNull()
                                             java.lang.Throwable t) {
    }

    @java.lang.Override()
    public void onVideoListLoaded(@org.jetbrains.annotations.Nullable()
                                          DailymotionVideoList videoList) {
    }

    @java.lang.Override()
    public void onVideoListError(int code, @org.jetbrains.annotations.NotNull()
    java.lang.String message) {
    }

    @java.lang.Override()
    public void onVideoListFailure(@org.jetbrains.annotations.NotNull()
                                           java.lang.Throwable t) {
    }
}
