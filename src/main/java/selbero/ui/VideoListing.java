package selbero.ui;

import androidx.lifecycle.LiveData;

import app.state.SingleUseHolder;
import app.videos.api.NetworkState;

import com.dorviren.musicophile.selbero.model.BaseListVideoUiData;

import java.util.Objects;

import ri.v_2;

import t1.h_2;

/**
 * Bundles a paged video list with its two state streams and a retry action; initialLoad and
 * networkState may be null, videoList and retry may not.
 */
public final class VideoListing {
    private LiveData<h_2<BaseListVideoUiData>> videoList;
    @org.jetbrains.annotations.Nullable()
    private LiveData<SingleUseHolder<NetworkState>> initialLoad;
    @org.jetbrains.annotations.Nullable()
    private LiveData<SingleUseHolder<NetworkState>> networkState;
    @org.jetbrains.annotations.NotNull()
    private final bj.a_2<v_2> retry;

    public VideoListing(@org.jetbrains.annotations.NotNull()
                                LiveData<h_2<BaseListVideoUiData>> videoList, @org.jetbrains.annotations.Nullable()
                                LiveData<SingleUseHolder<NetworkState>> initialLoad, @org.jetbrains.annotations.Nullable()
                                LiveData<SingleUseHolder<NetworkState>> networkState, @org.jetbrains.annotations.NotNull()
                                bj.a_2<v_2> retry) {
        super();
        this.videoList = videoList;
        this.initialLoad = initialLoad;
        this.networkState = networkState;
        this.retry = retry;
    }

    @org.jetbrains.annotations.NotNull()
    public final LiveData<h_2<BaseListVideoUiData>> getVideoList() {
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
    public final bj.a_2<v_2> getRetry() {
        return retry;
    }

    /**
     * Fields are compared with Objects.equals, so two null state streams count as equal.
     */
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

    /**
     * hashCode treats absent state streams as 0 but assumes videoList and retry are non-null.
     * Example: hashes 1, null, null, 2 give ((1*31+0)*31+0)*31+2 = 29793.
     */
    @java.lang.Override()
    public int hashCode() {
        int result = videoList.hashCode() * 31;
        result = (result + (initialLoad == null ? 0 : initialLoad.hashCode())) * 31;
        return (result + (networkState != null ? networkState.hashCode() : 0)) * 31 + retry.hashCode();
    }

    @java.lang.Override()
    public java.lang.String toString() {
        return "Listing(videoList=" + videoList + ", initialLoad=" + initialLoad + ", networkState=" + networkState
                + ", retry=" + retry + ")";
    }
}
