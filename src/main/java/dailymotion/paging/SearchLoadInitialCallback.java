/*
 * Turns the reply to the first search request into the initial Paging page and a status posted to
 * the initial-load LiveData. A non-empty list becomes video UI items delivered with no previous
 * key; the data source's retry action is cleared and success is posted. A missing body or empty
 * list is posted as a non-retryable failure with the no-data text and a raw resource. HTTP errors
 * post a non-retryable failure. Transport failures post a retryable one and store a
 * SearchLoadInitialRetry that runs loadInitial again with the same params and callback.
 */
package dailymotion.paging;

import androidx.lifecycle.MutableLiveData;

import com.dorviren.musicophile.R;
import com.dorviren.musicophile.selbero.dailymotion.models.DailymotionVideo;
import com.dorviren.musicophile.selbero.dailymotion.models.DailymotionVideoList;
import com.dorviren.musicophile.selbero.model.BaseListVideoUiData;
import com.dorviren.musicophile.selbero.model.VideoUIDetail;

import app.state.SingleUseHolder;
import app.util.MediaHelper;
import app.videos.api.DailymotionUtils;
import app.videos.api.NetworkState;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

import kotlin.Pair;

import androidx.paging.PageKeyedDataSource;

public final class SearchLoadInitialCallback implements Callback<DailymotionVideoList> {
    SearchLoadInitialCallback(MutableLiveData<SingleUseHolder<NetworkState>> state,
                              DailymotionVideoDataSource dataSource,
                              PageKeyedDataSource.LoadInitialParams<Long> params, PageKeyedDataSource.LoadInitialCallback<Long, BaseListVideoUiData> callback) {
        this.state = state;
        this.dataSource = dataSource;
        this.params = params;
        this.callback = callback;
    }


    @Override
    public void onResponse(Call<DailymotionVideoList> call, Response<DailymotionVideoList> response) {
        if (response.isSuccessful()) {
            DailymotionVideoList serverResponse = response.body();
            if (serverResponse != null) {
                List<DailymotionVideo> list = serverResponse.getList();
                if (!(list == null || list.isEmpty())) {
                    List<VideoUIDetail> videoListUIData = DailymotionUtils.toVideoListUIData(list);
                    // The first load is page 1, so the next key is 2 (while the server reports more
                    // pages) and there is no previous key.
                    this.callback.onResult((List) videoListUIData, null, serverResponse.getHasMore() ? 2L : null);
                    // remove retry for error callback
                    DailymotionVideoDataSource.setRetryAction(this.dataSource, null);
                    // Success is posted only after delivery and after the stale retry is cleared.
                    state.postValue(new SingleUseHolder<>(NetworkState.Companion.successState()));
                } else {
                    // empty data
                    this.state.postValue(new SingleUseHolder<>(
                            NetworkState.Companion.failed(MediaHelper.getStringRes(R.string.text_no_data_available, null), false,
                                    new Pair<>(R.raw.no_folder_data, null))));
                }
            } else {                // empty data
                // A null body is reported exactly like an empty list, as a non-retryable failure
                // with the no-data text.
                this.state.postValue(new SingleUseHolder<>(
                        NetworkState.Companion.failed(MediaHelper.getStringRes(R.string.text_no_data_available, null), false,
                                new Pair<>(R.raw.no_folder_data, null))));
            }
        } else {
            // e.g. a 502 reply gives "code 502  message " plus the reason phrase, appended after a
            // newline to the try-again text.
            String errorDescription = "code " + response.code() + "  message " + response.message();

            String err = MediaHelper.getStringRes(R.string.text_error_something_wrong_try_again,
                    "\nError: " + errorDescription);
            // Not retryable, and no retry action is stored for an HTTP error reply.
            state.postValue(new SingleUseHolder<>(
                    NetworkState.Companion.failed(err, false,
                            new Pair<>(R.raw.oops_something_went_wrong, null))));
        }
    }


    @Override
    public void onFailure(Call<DailymotionVideoList> call, Throwable t) {
        // A null exception message appears as the literal "null" in the detail.
        String err = MediaHelper.getStringRes(R.string.text_error_something_wrong_try_again,
                "\nError: " + t.getMessage());
        this.state.postValue(new SingleUseHolder<>(NetworkState.Companion.failed(err, true,
                new Pair<>(R.raw.oops_something_went_wrong, null))));
        // Only transport failures store a retry. It re-runs the whole first load, so the network
        // check and request-type dispatch happen again.
        DailymotionVideoDataSource.setRetryAction(this.dataSource,
                new SearchLoadInitialRetry(this.dataSource, this.params, this.callback));
    }



    /**
     * Owned by the data source; each branch posts to it once.
     */
    final MutableLiveData<SingleUseHolder<NetworkState>> state;
    final DailymotionVideoDataSource dataSource;
    final PageKeyedDataSource.LoadInitialParams<Long> params;
    final PageKeyedDataSource.LoadInitialCallback<Long, BaseListVideoUiData> callback;
}
