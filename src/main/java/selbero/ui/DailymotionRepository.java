package selbero.ui;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import app.videos.api.DailymotionApi;
import app.videos.api.DailymotionApiRequest;
import app.videos.api.DailymotionRequestType;

import com.dorviren.musicophile.selbero.dailymotion.models.DailymotionChannelList;
import com.dorviren.musicophile.selbero.dailymotion.models.DailymotionVideoList;

import dailymotion.paging.DailymotionVideoDataSource;
import dailymotion.paging.VideoDataSourceFactory;

import ij.i_2;

import java.util.Collection;

import network.RetrofitClient;

import ri.v_2;

import t1.h_2;

public final class DailymotionRepository {
    private final VideoListCallback listener;
    private final DailymotionApi apiInterface;

    public DailymotionRepository(@org.jetbrains.annotations.Nullable()
                                         selbero.ui.VideoListCallback listener) {
        super();
        this.listener = listener;
        // The listener may be null; every callback below checks it before use, so a repository
        // without a listener still runs its requests and drops the results.
        apiInterface = RetrofitClient.INSTANCE.getRetrofit("https://api.dailymotion.com").b(DailymotionApi.class);
    }

    public final void loadChannels() {
        // Only a response that passes d() with a non-empty channel list reaches onChannelsLoaded;
        // a null body or an empty list goes to onChannelListError.
        apiInterface.getChannels().O(new dm.d_2<DailymotionChannelList>() {
            @Override
            public void a(dm.b_2<DailymotionChannelList> call, dm.s_2<DailymotionChannelList> response) {
                if (response.d()) {
                    DailymotionChannelList channels = response.a();
                    if (channels != null) {
                        Collection items = channels.getList();
                        if (items != null && !items.isEmpty()) {
                            if (listener != null) {
                                listener.onChannelsLoaded(channels);
                            }
                            return;
                        }
                    }
                    // The code and message come from response.b() and response.e(), in the order
                    // VideoListCallback declares them.
                    if (listener != null) {
                        listener.onChannelListError(response.b(), response.e());
                    }
                }
            }

            @Override
            public void b(dm.b_2<DailymotionChannelList> call, Throwable t) {
                if (listener != null) {
                    listener.onChannelListFailure(t);
                }
            }
        });
    }

    /**
     * Builds a paged listing of one channel's videos; the data source factory is shared by the
     * video list, both state streams and the retry action.
     */
    @org.jetbrains.annotations.NotNull()
    public final selbero.ui.VideoListing channelVideos(@org.jetbrains.annotations.NotNull()
                                                                    java.lang.String channelId, int pageSize) {
        DailymotionRequestType requestType = DailymotionRequestType.CHANNEL_VIDEOS;
        // mask 10 leaves the second and fourth constructor arguments at their defaults
        DailymotionApiRequest request = new DailymotionApiRequest(requestType, null, channelId, null, 10, null);
        VideoDataSourceFactory factory = new VideoDataSourceFactory(request, apiInterface);
        // The same pageSize value goes to both c() and d().
        h_2.e_2 config = new h_2.e_2.a_2().b(false).c(pageSize).d(pageSize).a();
        LiveData videoList = new t1.e_2<>(factory, config).a();
        // networkState and initialLoad are read from the factory's current data source through the
        // channel refs, not taken from a fixed source instance.
        i_2 networkStateRef = ChannelNetworkStateRef.INSTANCE;
        LiveData networkState = Transformations.a(factory.getSourceLiveData(),
                source -> (LiveData) networkStateRef.invoke(source));
        i_2 initialLoadRef = ChannelInitialLoadRef.INSTANCE;
        LiveData initialLoad = Transformations.a(factory.getSourceLiveData(),
                source -> (LiveData) initialLoadRef.invoke(source));
        return new VideoListing(videoList, initialLoad, networkState, () -> {
            // Looks up the data source at call time, so retry does nothing until the factory has
            // produced one.
            DailymotionVideoDataSource dataSource = (DailymotionVideoDataSource) factory.getSourceLiveData().getValue();
            if (dataSource != null) {
                dataSource.retry();
            }
            return v_2.a;
        });
    }

    /**
     * Same wiring as channelVideos; it differs only in the request type, the keyword taking the
     * third constructor slot, and its own ref instances.
     */
    @org.jetbrains.annotations.NotNull()
    public final selbero.ui.VideoListing searchVideos(@org.jetbrains.annotations.NotNull()
                                                                   java.lang.String keyword, int pageSize) {
        DailymotionRequestType requestType = DailymotionRequestType.SEARCH_VIDEOS;
        // mask 6 leaves the second and third constructor arguments at their defaults
        DailymotionApiRequest request = new DailymotionApiRequest(requestType, null, null, keyword, 6, null);
        VideoDataSourceFactory factory = new VideoDataSourceFactory(request, apiInterface);
        h_2.e_2 config = new h_2.e_2.a_2().b(false).c(pageSize).d(pageSize).a();
        LiveData videoList = new t1.e_2<>(factory, config).a();
        i_2 networkStateRef = SearchNetworkStateRef.INSTANCE;
        LiveData networkState = Transformations.a(factory.getSourceLiveData(),
                source -> (LiveData) networkStateRef.invoke(source));
        i_2 initialLoadRef = SearchInitialLoadRef.INSTANCE;
        LiveData initialLoad = Transformations.a(factory.getSourceLiveData(),
                source -> (LiveData) initialLoadRef.invoke(source));
        return new VideoListing(videoList, initialLoad, networkState, () -> {
            DailymotionVideoDataSource dataSource = (DailymotionVideoDataSource) factory.getSourceLiveData().getValue();
            if (dataSource != null) {
                dataSource.retry();
            }
            return v_2.a;
        });
    }

    /**
     * Unlike loadChannels, a successful response with no videos is reported as
     * onVideoListLoaded(null) rather than as an error.
     */
    public final void fetchKeywordVideos(@org.jetbrains.annotations.NotNull()
                                                 java.lang.String keyword, int pageSize) {
        // Mask 8 leaves only the fourth argument, passed here as null, at its default; the field
        // list is sent as given.
        DailymotionApi.DefaultImpls.searchVideos$default(apiInterface, keyword, pageSize,
                "id,thumbnail_720_url,created_time,title,channel,duration,geoblocking,likes_total,description,private,status,url,views_total,user.screenname,user.avatar_60_url,updated_time,explicit",
                null, 8, null).O(new dm.d_2<DailymotionVideoList>() {
            @Override
            public void a(dm.b_2<DailymotionVideoList> call, dm.s_2<DailymotionVideoList> response) {
                if (response.d()) {
                    DailymotionVideoList videos = response.a();
                    if (videos != null) {
                        Collection items = videos.getList();
                        if (items != null && !items.isEmpty()) {
                            if (listener != null) {
                                listener.onVideoListLoaded(videos);
                            }
                            return;
                        }
                    }
                    if (listener != null) {
                        listener.onVideoListLoaded(null);
                    }
                } else {
                    if (listener != null) {
                        listener.onVideoListError(response.b(), response.e());
                    }
                }
            }

            @Override
            public void b(dm.b_2<DailymotionVideoList> call, Throwable t) {
                if (listener != null) {
                    listener.onVideoListFailure(t);
                }
            }
        });
    }

    public final void release() {
    }
}
