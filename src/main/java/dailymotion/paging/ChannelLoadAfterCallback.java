/*
 * Turns the reply to a later-page channel request into a Paging page and one status posted to the
 * data source's later-page LiveData. A non-empty video list becomes UI items and goes to the
 * paging callback with the next page key. The data source's stored retry action is then cleared
 * and success is posted. A missing body or empty list posts the plain empty state and delivers no
 * page, and an HTTP error posts a non-retryable failure. A transport failure posts a retryable
 * failure and stores a LoadAfterRetry that repeats this exact load.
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

public final class ChannelLoadAfterCallback implements Callback<DailymotionVideoList> {
    ChannelLoadAfterCallback(MutableLiveData<SingleUseHolder<NetworkState>> state, DailymotionVideoDataSource dataSource,
                             PageKeyedDataSource.LoadParams<Long> params, PageKeyedDataSource.LoadCallback<Long, BaseListVideoUiData> callback) {
        this.state = state;
        this.dataSource = dataSource;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<DailymotionVideoList> call, Response<DailymotionVideoList> response) {
        if (response.isSuccessful()) {
            DailymotionVideoList body = response.body();
            if (body != null) {
                List<DailymotionVideo> list = body.getList();
                if (!(list == null || list.isEmpty())) {
                    // The next key is one past the page just loaded, e.g. key 3 with more
                    // available gives 4; when the server reports no more, null tells Paging to
                    // stop asking for later pages.
                    Long longOrNull = body.getHasMore() ? this.params.key + 1L : null;
                    List<VideoUIDetail> uiData = DailymotionUtils.toVideoListUIData(list);
                    // The list is passed as a raw List so the converter's VideoUIDetail items fit
                    // the callback's element type.
                    this.callback.onResult((List) uiData, longOrNull);
                    // resetCallback
                    DailymotionVideoDataSource.setRetryAction(this.dataSource, null);
                    state.postValue(new SingleUseHolder<>(NetworkState.Companion.successState()));
                } else {
                    // empty data
                    state.postValue(new SingleUseHolder<>(
                            NetworkState.Companion.emptyState()
                    ));
                }
            } else {
                // empty data
                state.postValue(new SingleUseHolder<>(
                        NetworkState.Companion.emptyState()
                ));
            }
        } else {
            // The status code and reason phrase become the detail appended to the generic text,
            // e.g. a 404 reply gives "code 404  message " followed by the reason.
            String errorDescription = "code " + response.code() + "  message " + response.message();

            String err = MediaHelper.getStringRes(R.string.text_error_something_wrong_try_again,
                    "\nError: " + errorDescription);
            // Flagged not retryable, and no retry action is stored in this branch.
            state.postValue(new SingleUseHolder<>(
                    NetworkState.Companion.failed(err, false,
                            new Pair<>(R.raw.oops_something_went_wrong, null))));
        }
    }

    @Override
    public void onFailure(Call<DailymotionVideoList> call, Throwable t) {
        // t.getMessage() may be null, in which case string concatenation appends the text "null".
        String err = MediaHelper.getStringRes(R.string.text_error_something_wrong_try_again,
                "\nError: " + t.getMessage());
        this.state.postValue(new SingleUseHolder<>(NetworkState.Companion.failed(err, true,
                new Pair<>(R.raw.oops_something_went_wrong, null))));
        // Only a transport failure stores a retry here; it reissues loadAfter with the original
        // params, so the same page key is fetched again into the same Paging callback.
        DailymotionVideoDataSource.setRetryAction(this.dataSource,
                new LoadAfterRetry(this.dataSource, this.params, this.callback));
    }




    /**
     * Each outcome of onResponse or onFailure posts exactly one value to this LiveData, which the
     * data source owns.
     */
    final MutableLiveData<SingleUseHolder<NetworkState>> state;
    final DailymotionVideoDataSource dataSource;
    final PageKeyedDataSource.LoadParams<Long> params;
    final PageKeyedDataSource.LoadCallback<Long, BaseListVideoUiData> callback;
}
