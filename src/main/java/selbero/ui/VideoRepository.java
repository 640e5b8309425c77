package selbero.ui;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import app.network.RetrofitClient;
import app.state.SingleUseHolder;
import app.util.MediaHelper;
import app.videos.api.DailymotionApi;
import app.videos.api.DailymotionApiRequest;
import app.videos.api.DailymotionRequestType;
import app.videos.api.DailymotionUtils;
import app.videos.api.NetworkState;

import cj.k_2;
import cj.l_2;

import com.dorviren.common.application.CommonApp;
import com.dorviren.musicophile.R;
import com.dorviren.musicophile.selbero.dailymotion.models.DailymotionVideo;

import dailymotion.paging.VideoDataSourceFactory;

import ij.i_2;

import ri.Unit;

import t1.h_2;

/**
 * Loads a video and its related-videos listing, and keeps one pending retry for an offline load.
 */
public final class VideoRepository {
  private bj.a_2<? extends Object> retryAction;
  private final MutableLiveData<SingleUseHolder<NetworkState>> networkStateLiveData = new MutableLiveData<>();
  private final MutableLiveData<SingleUseHolder<DailymotionVideo>> videoLiveData = new MutableLiveData<>();

  /**
   * Builds a paged listing for the related videos. The page size is used both as the page size and
   * as the initial load size, and placeholders are off.
   */
  public final VideoListing getRelatedVideos(String videoPublicId, int pageSizeInt) {
    k_2.f(videoPublicId, "videoId");
    final String absoluteVideoUrl = DailymotionUtils.buildVideoUrl(videoPublicId);
    final DailymotionApi apiInterface = RetrofitClient.Companion.getRetrofit(absoluteVideoUrl).b(DailymotionApi.class);
    // Kotlin default-argument constructor: the last two parameters take their default values
    final DailymotionApiRequest apiRequest = new DailymotionApiRequest(DailymotionRequestType.RELATED_VIDEOS, videoPublicId, null, null, 12, null);
    k_2.e(apiInterface, "apiInterface");
    final VideoDataSourceFactory sourceFactory = new VideoDataSourceFactory(apiRequest, apiInterface);
    final h_2.e_2 pagedListConfig = (new h_2.e_2.a_2()).b(false).c(pageSizeInt).d(pageSizeInt).a();
    k_2.e(pagedListConfig, "Builder()\n              \u2026ageSize(pageSize).build()");
    final LiveData livePagedList = (new t1.e_2<>(sourceFactory, pagedListConfig)).a();
    k_2.e(livePagedList, "LivePagedListBuilder(fac\u2026 pagedListConfig).build()");
    final i_2 networkStateProperty = NetworkStateProperty.INSTANCE;
    // Each time the factory creates a new data source, the states switch to that source's
    // LiveData, so they follow a refresh.
    final LiveData refreshState = Transformations.a(sourceFactory.getSourceLiveData(), source -> (LiveData) networkStateProperty.invoke(source));
    k_2.e(refreshState, "switchMap(factory.online\u2026DataSource::networkState)");
    final i_2 initialLoadProperty = InitialLoadProperty.INSTANCE;
    final LiveData initialLoadState = Transformations.a(sourceFactory.getSourceLiveData(), source -> (LiveData) initialLoadProperty.invoke(source));
    k_2.e(initialLoadState, "switchMap(factory.online\u2026sDataSource::initialLoad)");
    // The refresh action retries whichever data source the factory currently holds.
    final bj.a_2 refresh = (bj.a_2) (new RetryRelatedVideosAction(sourceFactory));
    return new VideoListing(livePagedList, initialLoadState, refreshState, refresh);
  }

  public final void loadVideo(final String videoPublicId) {
    k_2.f(videoPublicId, "videoId");
    // Offline, no request is made. A retryable failure is posted instead and a retry is stored.
    if (MediaHelper.isNetworkConnected()) {
      final String absoluteVideoUrl = DailymotionUtils.buildVideoApiUrl(videoPublicId);
      final DailymotionApi apiInterface = RetrofitClient.Companion.getRetrofit(absoluteVideoUrl).b(DailymotionApi.class);
      k_2.e(apiInterface, "apiInterface");
      // Kotlin default-argument call: the first parameter takes its default value
      final dm.b_2<DailymotionVideo> videoApiCall = DailymotionApi.DefaultImpls.getVideoDetail$default(apiInterface, null, 1, null);
      // Running is posted before the request starts, so observers see loading first.
      this.networkStateLiveData.m((new SingleUseHolder(NetworkState.Companion.runningState())));
      videoApiCall.O(new dm.d_2<DailymotionVideo>() {
        @Override
        public void a(dm.b_2<DailymotionVideo> call, dm.s_2<DailymotionVideo> response) {
          k_2.f(call, "call");
          k_2.f(response, "response");
          // Success needs both an OK response and a non-null body. Anything else posts a
          // non-retryable failure.
          if (response.d()) {
            final DailymotionVideo body = (DailymotionVideo) response.a();
            if (body != null) {
              getVideoLiveData().m((new SingleUseHolder(body)));
              getNetworkStateLiveData().m((new SingleUseHolder(NetworkState.Companion.successState())));
              return;
            }
          }

          // the retry flag and drawable take their default values
          getNetworkStateLiveData().m((new SingleUseHolder(NetworkState.Companion.failed$default(NetworkState.Companion, "Something went wrong", false, null, 6, null))));
        }

        @Override
        public void b(dm.b_2<DailymotionVideo> call, Throwable t) {
          k_2.f(call, "call");
          k_2.f(t, "t");
          getNetworkStateLiveData().m((new SingleUseHolder(NetworkState.Companion.failed$default(NetworkState.Companion, "Something went wrong", false, null, 6, null))));
        }
      });

    } else {
      this.networkStateLiveData.m((new SingleUseHolder(NetworkState.Companion.failed(CommonApp.getContext().getString(R.string.text_error_please_check_internet), true, new ri.n_2<>(R.raw.no_internet_connection, null)))));

      class LoadVideoRetry extends l_2 implements bj.a_2 {

        LoadVideoRetry() {
          super(0);
        }

        @Override
        public Object a() {
          loadAgain();
          return Unit.a;
        }

        final void loadAgain() {
          loadVideo(videoPublicId);
        }
      }

      // Only the most recent offline load is kept for retry.
      retryAction = (bj.a_2) (new LoadVideoRetry());
    }
  }

  /**
   * The action is cleared before it runs, so a second call cannot repeat it. If the load is still
   * offline, it stores a fresh retry.
   */
  public final void retry() {
    final bj.a_2 retryAction = this.retryAction;
    this.retryAction = null;
    if (retryAction != null) {
      retryAction.a();
    }

  }

  public final MutableLiveData<SingleUseHolder<NetworkState>> getNetworkStateLiveData() {
    return this.networkStateLiveData;
  }

  public final MutableLiveData<SingleUseHolder<DailymotionVideo>> getVideoLiveData() {
    return this.videoLiveData;
  }
}
