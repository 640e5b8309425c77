/*
 * Loads remote video data through a Retrofit-made DailymotionApi proxy in two styles. loadChannels
 * and fetchKeywordVideos are one-shot enqueued calls whose outcomes go to an optional
 * VideoListCallback. channelVideos and searchVideos build Paging listings. For those, a
 * VideoDataSourceFactory built from a typed request feeds a LivePagedListBuilder. The factory's
 * source LiveData is switch-mapped to each source's network and initial-load state, so those
 * streams and the retry action always follow the newest data source.
 */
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

import kotlin.reflect.KProperty1;

import java.util.Collection;

import app.network.RetrofitClient;

import kotlin.Unit;

import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

public final class DailymotionRepository {
    /**
     * May be null; every callback checks it, so with no listener the calls still run and their
     * results are dropped.
     */
    private final VideoListCallback listener;
    private final DailymotionApi apiInterface;

    public DailymotionRepository(@org.jetbrains.annotations.Nullable()
                                         selbero.ui.VideoListCallback listener) {
        super();
        this.listener = listener;
        // Each repository creates its own API proxy when it is constructed.
        apiInterface = RetrofitClient.Companion.getRetrofit("https://api.dailymotion.com").create(DailymotionApi.class);
    }

    public final void loadChannels() {
        // Only a response that passes isSuccessful() with a non-empty channel list reaches
        // onChannelsLoaded; an HTTP error, a null body or an empty list goes to onChannelListError.
        apiInterface.getChannels().enqueue(new retrofit2.Callback<DailymotionChannelList>() {
            @Override
            public void onResponse(retrofit2.Call<DailymotionChannelList> call, retrofit2.Response<DailymotionChannelList> response) {
                if (response.isSuccessful()) {
                    DailymotionChannelList channels = response.body();
                    if (channels != null) {
                        // Only a non-null, non-empty list counts as loaded; for example, a 200
                        // response with an empty list is reported through onChannelListError with
                        // code 200.
                        Collection items = channels.getList();
                        if (items != null && !items.isEmpty()) {
                            if (listener != null) {
                                listener.onChannelsLoaded(channels);
                            }
                            return;
                        }
                    }
                }
                // An HTTP error, a null body or an empty list: the code and message come from
                // response.code() and response.message(), in the order VideoListCallback declares
                // them.
                if (listener != null) {
                    listener.onChannelListError(response.code(), response.message());
                }
            }

            @Override
            public void onFailure(retrofit2.Call<DailymotionChannelList> call, Throwable t) {
                if (listener != null) {
                    listener.onChannelListFailure(t);
                }
            }
        });
    }

    @org.jetbrains.annotations.NotNull()
    public final selbero.ui.VideoListing channelVideos(@org.jetbrains.annotations.NotNull()
                                                                    java.lang.String channelId, int pageSize) {
        // The channel id goes in the third constructor position, matching the mask that defaults
        // the second and fourth.
        DailymotionRequestType requestType = DailymotionRequestType.CHANNEL_VIDEOS;
        // mask 10 leaves the second and fourth constructor arguments at their defaults
        DailymotionApiRequest request = new DailymotionApiRequest(requestType, null, channelId, null, 10, null);
        // The factory creates the data sources from this request and the shared API proxy; the
        // LiveData it exposes through getSourceLiveData drives the switchMaps below.
        VideoDataSourceFactory factory = new VideoDataSourceFactory(request, apiInterface);
        // The same pageSize value goes to both setInitialLoadSizeHint and setPageSize.
        PagedList.Config config = new PagedList.Config.Builder().setEnablePlaceholders(false).setInitialLoadSizeHint(pageSize).setPageSize(pageSize).build();
        // LivePagedListBuilder fetches the first page once videoList has an active observer, not
        // at this point.
        LiveData videoList = new LivePagedListBuilder<>(factory, config).build();
        KProperty1 networkStateRef = ChannelNetworkStateRef.INSTANCE;
        // switchMap drops the old source's stream when getSourceLiveData emits a new source, so
        // observers only see state from the current one.
        LiveData networkState = Transformations.switchMap(factory.getSourceLiveData(),
                source -> (LiveData) networkStateRef.invoke(source));
        KProperty1 initialLoadRef = ChannelInitialLoadRef.INSTANCE;
        LiveData initialLoad = Transformations.switchMap(factory.getSourceLiveData(),
                source -> (LiveData) initialLoadRef.invoke(source));
        return new VideoListing(videoList, initialLoad, networkState, () -> {
            // The source is looked up when retry runs, not when the listing is built, so it
            // reaches a source created by a later invalidation; before any source exists it does
            // nothing.
            DailymotionVideoDataSource dataSource = (DailymotionVideoDataSource) factory.getSourceLiveData().getValue();
            if (dataSource != null) {
                dataSource.retry();
            }
            // Function0<Unit> must return Kotlin's Unit singleton.
            return Unit.INSTANCE;
        });
    }

    @org.jetbrains.annotations.NotNull()
    public final selbero.ui.VideoListing searchVideos(@org.jetbrains.annotations.NotNull()
                                                                   java.lang.String keyword, int pageSize) {
        // The keyword goes in the fourth position, and the mask defaults the second and third
        // arguments.
        DailymotionRequestType requestType = DailymotionRequestType.SEARCH_VIDEOS;
        // mask 6 leaves the second and third constructor arguments at their defaults
        DailymotionApiRequest request = new DailymotionApiRequest(requestType, null, null, keyword, 6, null);
        VideoDataSourceFactory factory = new VideoDataSourceFactory(request, apiInterface);
        // Same paging setup as channelVideos: placeholders off and pageSize for both the first
        // load and each later page.
        PagedList.Config config = new PagedList.Config.Builder().setEnablePlaceholders(false).setInitialLoadSizeHint(pageSize).setPageSize(pageSize).build();
        LiveData videoList = new LivePagedListBuilder<>(factory, config).build();
        // The Search refs are separate singletons, but they read the same data-source properties
        // as the Channel ones.
        KProperty1 networkStateRef = SearchNetworkStateRef.INSTANCE;
        LiveData networkState = Transformations.switchMap(factory.getSourceLiveData(),
                source -> (LiveData) networkStateRef.invoke(source));
        KProperty1 initialLoadRef = SearchInitialLoadRef.INSTANCE;
        LiveData initialLoad = Transformations.switchMap(factory.getSourceLiveData(),
                source -> (LiveData) initialLoadRef.invoke(source));
        return new VideoListing(videoList, initialLoad, networkState, () -> {
            DailymotionVideoDataSource dataSource = (DailymotionVideoDataSource) factory.getSourceLiveData().getValue();
            if (dataSource != null) {
                dataSource.retry();
            }
            return Unit.INSTANCE;
        });
    }

    public final void fetchKeywordVideos(@org.jetbrains.annotations.NotNull()
                                                 java.lang.String keyword, int pageSize) {
        // By the same default-mask convention, 8 leaves only the fourth argument at its default;
        // the third argument is a comma-separated list of video property names.
        DailymotionApi.DefaultImpls.searchVideos$default(apiInterface, keyword, pageSize,
                "id,thumbnail_720_url,created_time,title,channel,duration,geoblocking,likes_total,description,private,status,url,views_total,user.screenname,user.avatar_60_url,updated_time,explicit",
                null, 8, null).enqueue(new retrofit2.Callback<DailymotionVideoList>() {
            @Override
            public void onResponse(retrofit2.Call<DailymotionVideoList> call, retrofit2.Response<DailymotionVideoList> response) {
                if (response.isSuccessful()) {
                    DailymotionVideoList videos = response.body();
                    if (videos != null) {
                        Collection items = videos.getList();
                        if (items != null && !items.isEmpty()) {
                            if (listener != null) {
                                listener.onVideoListLoaded(videos);
                            }
                            return;
                        }
                    }
                    // Unlike loadChannels, a successful response with a null body or an empty list
                    // is reported as a load with null, not as an error.
                    if (listener != null) {
                        listener.onVideoListLoaded(null);
                    }
                } else {
                    if (listener != null) {
                        // A non-2xx HTTP response passes its status code and reason message.
                        listener.onVideoListError(response.code(), response.message());
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<DailymotionVideoList> call, Throwable t) {
                // Used for transport failures with no HTTP response.
                if (listener != null) {
                    listener.onVideoListFailure(t);
                }
            }
        });
    }

    public final void release() {
    }
}
