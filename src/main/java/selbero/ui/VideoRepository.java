/*
 * Fetches Dailymotion data in two ways. getRelatedVideos builds a paged related-video listing: a
 * data source factory feeds LivePagedListBuilder, and switchMap over the factory's current source
 * exposes its network and initial-load state, bundled with a retry action in a VideoListing.
 * loadVideo fetches one video's details asynchronously and reports running, success or failure and
 * the video through LiveData. When offline it stores a retry action that retry() runs once and
 * clear() drops.
 */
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

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.dorviren.common.application.CommonApp;
import com.dorviren.musicophile.R;
import com.dorviren.musicophile.selbero.dailymotion.models.DailymotionVideo;

import dailymotion.paging.VideoDataSourceFactory;

import kotlin.reflect.KProperty1;

import kotlin.Unit;

import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

public final class VideoRepository {
  /**
   * Pending retry, set only by loadVideo's offline branch; null means there is nothing to retry.
   */
  private kotlin.jvm.functions.Function0<? extends Object> retryAction;
  /**
   * Every update here and in videoLiveData is posted as a fresh SingleUseHolder.
   */
  private final MutableLiveData<SingleUseHolder<NetworkState>> networkStateLiveData = new MutableLiveData<>();
  private final MutableLiveData<SingleUseHolder<DailymotionVideo>> videoLiveData = new MutableLiveData<>();

  /**
   * pageSizeInt serves as both page size and initial load hint, so 10 loads 10 items first and 10
   * per later page; placeholders are off, so the list holds only loaded items.
   */
  public final VideoListing getRelatedVideos(String videoPublicId, int pageSizeInt) {
    Intrinsics.checkNotNullParameter(videoPublicId, "videoId");
    final String absoluteVideoUrl = DailymotionUtils.buildVideoUrl(videoPublicId);
    final DailymotionApi apiInterface = RetrofitClient.Companion.getRetrofit(absoluteVideoUrl).create(DailymotionApi.class);
    // Kotlin default-argument constructor: the last two parameters take their default values
    final DailymotionApiRequest apiRequest = new DailymotionApiRequest(DailymotionRequestType.RELATED_VIDEOS, videoPublicId, null, null, 12, null);
    Intrinsics.checkNotNullExpressionValue(apiInterface, "apiInterface");
    final VideoDataSourceFactory sourceFactory = new VideoDataSourceFactory(apiRequest, apiInterface);
    final PagedList.Config pagedListConfig = (new PagedList.Config.Builder()).setEnablePlaceholders(false).setInitialLoadSizeHint(pageSizeInt).setPageSize(pageSizeInt).build();
    Intrinsics.checkNotNullExpressionValue(pagedListConfig, "Builder()\n              \u2026ageSize(pageSize).build()");
    final LiveData livePagedList = (new LivePagedListBuilder<>(sourceFactory, pagedListConfig)).build();
    Intrinsics.checkNotNullExpressionValue(livePagedList, "LivePagedListBuilder(fac\u2026 pagedListConfig).build()");
    final KProperty1 networkStateProperty = NetworkStateProperty.INSTANCE;
    // switchMap moves to a new data source's state whenever the factory's source LiveData emits,
    // so observers follow the current source rather than an earlier one.
    final LiveData refreshState = Transformations.switchMap(sourceFactory.getSourceLiveData(), source -> (LiveData) networkStateProperty.invoke(source));
    Intrinsics.checkNotNullExpressionValue(refreshState, "switchMap(factory.online\u2026DataSource::networkState)");
    final KProperty1 initialLoadProperty = InitialLoadProperty.INSTANCE;
    final LiveData initialLoadState = Transformations.switchMap(sourceFactory.getSourceLiveData(), source -> (LiveData) initialLoadProperty.invoke(source));
    Intrinsics.checkNotNullExpressionValue(initialLoadState, "switchMap(factory.online\u2026sDataSource::initialLoad)");
    // The listing's refresh calls retry on the factory's current source.
    final kotlin.jvm.functions.Function0 refresh = (kotlin.jvm.functions.Function0) (new RetryRelatedVideosAction(sourceFactory));
    return new VideoListing(livePagedList, initialLoadState, refreshState, refresh);
  }

  public final void loadVideo(final String videoPublicId) {
    Intrinsics.checkNotNullParameter(videoPublicId, "videoId");
    // Connectivity is checked first; offline, no request is made and a retryable failure is posted
    // instead.
    if (MediaHelper.isNetworkConnected()) {
      final String absoluteVideoUrl = DailymotionUtils.buildVideoApiUrl(videoPublicId);
      final DailymotionApi apiInterface = RetrofitClient.Companion.getRetrofit(absoluteVideoUrl).create(DailymotionApi.class);
      Intrinsics.checkNotNullExpressionValue(apiInterface, "apiInterface");
      // Kotlin default-argument call: the first parameter takes its default value
      final retrofit2.Call<DailymotionVideo> videoApiCall = DailymotionApi.DefaultImpls.getVideoDetail$default(apiInterface, null, 1, null);
      // RUNNING is posted before the call is enqueued so observers see loading first; postValue is
      // used because it may be called from any thread.
      this.networkStateLiveData.postValue((new SingleUseHolder(NetworkState.Companion.runningState())));
      videoApiCall.enqueue(new retrofit2.Callback<DailymotionVideo>() {
        @Override
        public void onResponse(retrofit2.Call<DailymotionVideo> call, retrofit2.Response<DailymotionVideo> response) {
          Intrinsics.checkNotNullParameter(call, "call");
          Intrinsics.checkNotNullParameter(response, "response");
          // A successful status with a null body falls through to the same failure as an error
          // status.
          if (response.isSuccessful()) {
            final DailymotionVideo body = (DailymotionVideo) response.body();
            if (body != null) {
              // The video is posted before the success state.
              getVideoLiveData().postValue((new SingleUseHolder(body)));
              getNetworkStateLiveData().postValue((new SingleUseHolder(NetworkState.Companion.successState())));
              return;
            }
          }

          // the retry flag and drawable take their default values
          getNetworkStateLiveData().postValue((new SingleUseHolder(NetworkState.Companion.failed$default(NetworkState.Companion, "Something went wrong", false, null, 6, null))));
        }

        @Override
        public void onFailure(retrofit2.Call<DailymotionVideo> call, Throwable t) {
          Intrinsics.checkNotNullParameter(call, "call");
          Intrinsics.checkNotNullParameter(t, "t");
          // Transport failures post the same failure as a bad response and store no retry action.
          getNetworkStateLiveData().postValue((new SingleUseHolder(NetworkState.Companion.failed$default(NetworkState.Companion, "Something went wrong", false, null, 6, null))));
        }
      });

    } else {
      // The offline failure is retryable and carries the no-internet animation resource in its
      // pair's first slot, with no Drawable.
      this.networkStateLiveData.postValue((new SingleUseHolder(NetworkState.Companion.failed(CommonApp.getContext().getString(R.string.text_error_please_check_internet), true, new kotlin.Pair<>(R.raw.no_internet_connection, null)))));

      class LoadVideoRetry extends Lambda<Unit> implements kotlin.jvm.functions.Function0<Unit> {

        LoadVideoRetry() {
          super(0);
        }

        @Override
        public Unit invoke() {
          loadAgain();
          return Unit.INSTANCE;
        }

        final void loadAgain() {
          loadVideo(videoPublicId);
        }
      }

      // The stored action captures videoPublicId; running it calls loadVideo again, which rechecks
      // connectivity and, if still offline, stores a fresh action.
      retryAction = (kotlin.jvm.functions.Function0) (new LoadVideoRetry());
    }
  }

  public final void retry() {
    // The action is cleared before it runs so it fires at most once per store; a still-offline
    // loadVideo inside invoke sets the next one.
    final kotlin.jvm.functions.Function0 retryAction = this.retryAction;
    this.retryAction = null;
    if (retryAction != null) {
      retryAction.invoke();
    }

  }

  /**
   * Drops the pending offline retry, for a screen that is going away.
   */
  public final void clear() {
    this.retryAction = null;
  }

  public final MutableLiveData<SingleUseHolder<NetworkState>> getNetworkStateLiveData() {
    return this.networkStateLiveData;
  }

  public final MutableLiveData<SingleUseHolder<DailymotionVideo>> getVideoLiveData() {
    return this.videoLiveData;
  }
}
