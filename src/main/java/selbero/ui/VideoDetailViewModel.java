/*
 * Tracks the video a detail screen shows and turns videos loaded by the repository into one-shot
 * VideoUIDetail events. loadVideo asks the repository to fetch. Each value on the repository's
 * video LiveData passes through onVideoLoaded, which converts it, refreshes currentVideo's url
 * when the id matches, then publishes the detail. setCurrentVideo must have stored a non-empty id
 * before getVideoListing can request related videos. Error events share the repository's
 * network-state LiveData, while page and loading are plain fields that callers manage.
 */
package selbero.ui;

import android.app.Application;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import app.state.SingleUseHolder;
import app.videos.api.NetworkState;

import com.dorviren.musicophile.selbero.dailymotion.models.DailymotionChannelList;
import com.dorviren.musicophile.selbero.dailymotion.models.DailymotionVideo;
import com.dorviren.musicophile.selbero.dailymotion.models.DailymotionVideoList;
import com.dorviren.musicophile.selbero.model.VideoUIDetail;

public final class VideoDetailViewModel extends selbero.ui.BaseViewModel implements selbero.ui.VideoListCallback {
    private final VideoRepository repository = new VideoRepository();
    private final int pageSize;
    @org.jetbrains.annotations.NotNull()
    private final MediatorLiveData<SingleUseHolder<VideoUIDetail>> videoDetail;
    @org.jetbrains.annotations.Nullable()
    private selbero.ui.TextPair currentVideo;
    /**
     * page and isLoading carry no logic here; callers read and set them.
     */
    private int page;
    private boolean isLoading;

    public VideoDetailViewModel(@org.jetbrains.annotations.NotNull()
                                        Application application) {
        super(application);
        pageSize = 20;
        videoDetail = new MediatorLiveData<>();
        // The source is registered once, in the constructor, so every video the repository emits
        // for the life of this view model goes through onVideoLoaded.
        videoDetail.addSource(repository.getVideoLiveData(), holder -> onVideoLoaded(this, holder));
    }

    private static void onVideoLoaded(selbero.ui.VideoDetailViewModel viewModel, SingleUseHolder holder) {
        // A null from take() means nothing is converted or published.
        DailymotionVideo video = (DailymotionVideo) holder.take();
        if (video != null) {
            VideoUIDetail detail = viewModel.toUiDetail(video);
            // The url is updated before setValue so that an observer reacting to videoDetail
            // already reads the new url from getCurrentVideo.
            viewModel.applyVideoUpdate(detail.getVideoId(), detail.getUrl());
            // Each detail is wrapped in a new SingleUseHolder; setValue is allowed here because
            // MediatorLiveData runs source callbacks on the main thread.
            viewModel.videoDetail.setValue(new SingleUseHolder<>(detail));
        }
    }

    public final void loadVideo(@org.jetbrains.annotations.NotNull()
                                        java.lang.String videoId) {
        repository.loadVideo(videoId);
    }

    public final void setCurrentVideo(@org.jetbrains.annotations.Nullable()
                                              java.lang.String videoId, @org.jetbrains.annotations.Nullable()
                                              java.lang.String url) {
        // A null or empty id sends an error event and leaves currentVideo as it was.
        if (videoId == null || videoId.length() == 0) {
            getErrorEvents().postValue(new SingleUseHolder<>(
                    NetworkState.Companion.failed$default(NetworkState.Companion, "Video not available", false, null, 6, null)));
            return;
        }
        // The existing pair is updated in place, so anyone holding the object from getCurrentVideo
        // sees the new id and url.
        TextPair current = currentVideo;
        if (current == null) {
            TextPair pair = new TextPair(videoId);
            pair.setSecond(url);
            currentVideo = pair;
        } else {
            current.setFirst(videoId);
            current.setSecond(url);
        }
    }

    // Bit 2 of the mask means the url argument was left at its default
    public static void setCurrentVideo$default(VideoDetailViewModel viewModel, String videoId, String url, int mask, Object marker) {
        viewModel.setCurrentVideo(videoId, (mask & 2) != 0 ? null : url);
    }

    @org.jetbrains.annotations.Nullable()
    public final selbero.ui.VideoListing getVideoListing() {
        TextPair current = currentVideo;
        if (current != null) {
            CharSequence videoId = current.getFirst();
            // A missing or empty id returns null, and callers must handle that.
            if (videoId != null && videoId.length() != 0) {
                // Every call asks the repository again; no listing is cached in this class.
                return repository.getRelatedVideos(currentVideo.getFirst(), pageSize);
            }
        }
        return null;
    }

    @org.jetbrains.annotations.NotNull()
    public final MediatorLiveData<SingleUseHolder<VideoUIDetail>> getVideoDetail() {
        return videoDetail;
    }

    @org.jetbrains.annotations.Nullable()
    public final selbero.ui.TextPair getCurrentVideo() {
        return currentVideo;
    }

    @org.jetbrains.annotations.NotNull()
    public final MutableLiveData<SingleUseHolder<NetworkState>> getErrorEvents() {
        // This is the repository's own LiveData, so an event posted from setCurrentVideo joins the
        // repository's network-state stream.
        return repository.getNetworkStateLiveData();
    }

    public final int getPageSize() {
        return pageSize;
    }

    public final int getPage() {
        return page;
    }

    public final void setPage(int page) {
        this.page = page;
    }

    public final boolean isLoadingState() {
        return isLoading;
    }

    public final void setLoading(boolean loading) {
        this.isLoading = loading;
    }

    public final void clearState() {
        repository.clear();
    }

    private final void applyVideoUpdate(java.lang.String videoId, java.lang.String url) {
        TextPair current = currentVideo;
        if (current != null) {
            // Objects.equals is null-safe; if the current id is "a" and a video with id "b"
            // arrives, the url stays unchanged.
            if (java.util.Objects.equals(current.getFirst(), videoId)) {
                currentVideo.setSecond(url);
            }
        }
    }

    private final VideoUIDetail toUiDetail(DailymotionVideo video) {
        // The argument order must match VideoUIDetail's constructor, since adjacent String
        // arguments would not be caught by the compiler if swapped.
        return new VideoUIDetail(video.getTitle(), video.getDisplayDuration(), video.getDescription(),
                video.getInsights(), video.getUrl(), video.getThumbnail720Url(), video.getId(), video.getUserAvatar());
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
