/*
 * Runs a keyword video search and reports the outcome through LiveData. search checks
 * connectivity, publishes a running state and asks the repository for videos; the repository
 * answers through the VideoListCallback methods implemented here. Each outcome becomes a
 * NetworkState on uiState, and only a non-empty result also turns the videos into UI rows on
 * videoLists. Both LiveData values are set with setValue, so these callbacks must arrive on the
 * main thread.
 */
package app.selbero;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import app.state.SingleUseHolder;
import app.util.MediaHelper;
import app.videos.api.DailymotionUtils;
import app.videos.api.NetworkState;

import com.dorviren.musicophile.R;
import com.dorviren.musicophile.selbero.dailymotion.models.DailymotionChannelList;
import com.dorviren.musicophile.selbero.dailymotion.models.DailymotionVideo;
import com.dorviren.musicophile.selbero.dailymotion.models.DailymotionVideoList;
import com.dorviren.musicophile.selbero.model.VideoUIDetail;

import java.util.Collection;
import java.util.List;

import selbero.ui.BaseViewModel;
import selbero.ui.DailymotionRepository;
import selbero.ui.VideoListCallback;

public final class SelbeRoViewModel extends BaseViewModel implements VideoListCallback {
   /**
    * Fixed at 50 in the constructor and passed with every query to fetchKeywordVideos.
    */
   private final int pageSize;
   private final MutableLiveData<SingleUseHolder<NetworkState>> uiState;
   private final MutableLiveData<SingleUseHolder<List<VideoUIDetail>>> videoLists;
   private final DailymotionRepository searcher;

   public SelbeRoViewModel(Application application) {
      super(application);
      // The repository gets this view model as its callback, so its results come back through the
      // on... methods below.
      this.searcher = new DailymotionRepository(this);
      this.pageSize = 50;
      this.videoLists = new MutableLiveData<>();
      this.uiState = new MutableLiveData<>();
   }

   @Override
   public void onVideoListError(int code, String message) {
      // Connectivity is checked again when the error arrives. Offline errors get the
      // check-internet text with true as the third argument; other errors get the generic retry
      // text with false. The code is ignored, and the message only feeds prepareDebugMsg.
      boolean isConnected = MediaHelper.isNetworkConnected();
      NetworkState state;
      // The $default bridges fill in the default for the trailing argument.
      if (!isConnected) {
         state = NetworkState.Companion.failed$default(NetworkState.Companion, this.prepareDebugMsg(R.string.text_error_please_check_internet, message), true, null, 4, null);
         this.uiState.setValue(new SingleUseHolder<>(state));
      } else {
         state = NetworkState.Companion.failed$default(NetworkState.Companion, this.prepareDebugMsg(R.string.text_error_something_wrong_try_again, message), false, null, 4, null);
         this.uiState.setValue(new SingleUseHolder<>(state));
      }

   }

   @Override
   public void onVideoListLoaded(DailymotionVideoList videoList) {
      // A null wrapper, a null inner list and an empty inner list are all treated as no data.
      boolean videoListIsEmpty = false;
      if (videoList != null) {
         Collection<DailymotionVideo> videos = videoList.getList();
         if (videos == null || videos.isEmpty()) {
            videoListIsEmpty = true;
         }
      }

      if (videoList == null || videoListIsEmpty) {
         // Only a failed state is published, so videoLists gets no new value and observers keep
         // the previous rows.
         this.uiState.setValue(new SingleUseHolder<>(NetworkState.Companion.failed$default(NetworkState.Companion, BaseViewModel.prepareDebugMsg$default(this, R.string.text_no_data_available, null, 2, null), false, null, 4, null)));
         return;
      }

      // Success is published before the rows, so uiState observers see it before videoLists
      // changes.
      this.uiState.setValue(new SingleUseHolder<>(NetworkState.Companion.successState()));
      List<DailymotionVideo> videos = videoList.getList();
      List<VideoUIDetail> uiData = DailymotionUtils.toVideoListUIData(videos);
      this.videoLists.setValue(new SingleUseHolder<>(uiData));
   }

   @Override
   public void onVideoListFailure(Throwable t) {
      // Unlike onVideoListError, connectivity is not checked here, so every thrown failure shows
      // the generic retry text with false. t.getMessage() may be null.
      this.uiState.setValue(new SingleUseHolder<>(NetworkState.Companion.failed$default(NetworkState.Companion, this.prepareDebugMsg(R.string.text_error_something_wrong_try_again, t.getMessage()), false, null, 4, null)));
   }

   public final void search(String query) {
      // Connectivity is checked before the query, so an empty query while offline still publishes
      // the check-internet failure.
      boolean isConnected = MediaHelper.isNetworkConnected();
      NetworkState state;
      if (isConnected) {
         // A null or empty query causes no fetch and leaves the state as it was.
         boolean isQueryEmpty = query == null || query.length() == 0;
         if (isQueryEmpty) {
            return;
         }
         // Published before the fetch starts, so any result the callbacks post replaces it rather
         // than being replaced by it.
         this.uiState.setValue(new SingleUseHolder<>(NetworkState.Companion.runningState()));

         this.searcher.fetchKeywordVideos(query, this.pageSize);
      } else {
         state = NetworkState.Companion.failed$default(NetworkState.Companion, BaseViewModel.prepareDebugMsg$default(this, R.string.text_error_please_check_internet, null, 2, null), true, null, 4, null);
         this.uiState.setValue(new SingleUseHolder<>(state));
      }

   }

   public final void cancelSearch() {
      // Only delegates to release and publishes no state, so uiState keeps its last value, for
      // example running.
      this.searcher.release();
   }

   /**
    * Channel results are ignored by this view model; the three channel callbacks do nothing.
    */
   @Override
   public void onChannelListError(int code, String message) {
   }

   @Override
   public void onChannelListFailure(Throwable t) {
   }

   @Override
   public void onChannelsLoaded(DailymotionChannelList channels) {
   }

   /**
    * Returns the mutable LiveData itself, so callers can also set values on it.
    */
   public final MutableLiveData<SingleUseHolder<NetworkState>> getUiState() {
      return this.uiState;
   }

   public final MutableLiveData<SingleUseHolder<List<VideoUIDetail>>> getVideoLists() {
      return this.videoLists;
   }
}
