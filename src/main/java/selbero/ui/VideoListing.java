/*
 * Bundles what a screen needs to show a paged video list: the LiveData of PagedList pages,
 * optional initial-load and network-state streams of one-shot NetworkState values, and a retry
 * action. DailymotionRepository builds one per request. equals, hashCode and toString cover all
 * four fields, so two listings match only when each component matches under its own equals.
 */
package selbero.ui;

import androidx.lifecycle.LiveData;

import app.state.SingleUseHolder;
import app.videos.api.NetworkState;

import com.dorviren.musicophile.selbero.model.BaseListVideoUiData;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import androidx.paging.PagedList;

public final class VideoListing {
    private LiveData<PagedList<BaseListVideoUiData>> videoList;
    @org.jetbrains.annotations.Nullable()
    private LiveData<SingleUseHolder<NetworkState>> initialLoad;
    @org.jetbrains.annotations.Nullable()
    private LiveData<SingleUseHolder<NetworkState>> networkState;
    @org.jetbrains.annotations.NotNull()
    private final Function0<Unit> retry;

    public VideoListing(@org.jetbrains.annotations.NotNull()
                                LiveData<PagedList<BaseListVideoUiData>> videoList, @org.jetbrains.annotations.Nullable()
                                LiveData<SingleUseHolder<NetworkState>> initialLoad, @org.jetbrains.annotations.Nullable()
                                LiveData<SingleUseHolder<NetworkState>> networkState, @org.jetbrains.annotations.NotNull()
                                Function0<Unit> retry) {
        super();
        this.videoList = videoList;
        this.initialLoad = initialLoad;
        this.networkState = networkState;
        this.retry = retry;
    }

    @org.jetbrains.annotations.NotNull()
    public final LiveData<PagedList<BaseListVideoUiData>> getVideoList() {
        return videoList;
    }

    @org.jetbrains.annotations.Nullable()
    public final LiveData<SingleUseHolder<NetworkState>> getInitialLoad() {
        return initialLoad;
    }

    @org.jetbrains.annotations.Nullable()
    public final LiveData<SingleUseHolder<NetworkState>> getNetworkState() {
        return networkState;
    }

    @org.jetbrains.annotations.NotNull()
    public final Function0<Unit> getRetry() {
        return retry;
    }

    @java.lang.Override()
    public boolean equals(@org.jetbrains.annotations.Nullable()
                                  java.lang.Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof VideoListing)) {
            return false;
        }
        VideoListing listing = (VideoListing) other;
        // Objects.equals defers to each member's own equals; LiveData does not override it, so
        // listings from separate repository calls are unequal.
        if (!Objects.equals(videoList, listing.videoList)) {
            return false;
        }
        if (!Objects.equals(initialLoad, listing.initialLoad)) {
            return false;
        }
        if (!Objects.equals(networkState, listing.networkState)) {
            return false;
        }
        if (!Objects.equals(retry, listing.retry)) {
            return false;
        }
        return true;
    }

    @java.lang.Override()
    public int hashCode() {
        // The result is v*31³ + i*31² + n*31 + r, with null counting as 0; for example, with
        // hashes v=1, a null initialLoad, n=2 and r=3 it is 29791 + 0 + 62 + 3 = 29856. videoList
        // must be non-null here.
        int result = videoList.hashCode() * 31;
        result = (result + (initialLoad == null ? 0 : initialLoad.hashCode())) * 31;
        return (result + (networkState != null ? networkState.hashCode() : 0)) * 31 + retry.hashCode();
    }

    @java.lang.Override()
    public java.lang.String toString() {
        // Renders as "Listing(videoList=…, initialLoad=…, networkState=…, retry=…)", using each
        // member's own toString.
        return "Listing(videoList=" + videoList + ", initialLoad=" + initialLoad + ", networkState=" + networkState
                + ", retry=" + retry + ")";
    }
}
