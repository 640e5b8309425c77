/*
 * Turns the reply to a later-page search request into Paging data and a status posted to the
 * later-page LiveData. A non-empty list is converted to video UI items and delivered with the next
 * page key. A missing body or empty list posts the empty state. HTTP errors and transport failures
 * post a non-retryable failure with a bare status code or the exception text. It gets no data
 * source, so a failed later search page leaves retryAction as it was.
 */
package dailymotion.paging;

import androidx.lifecycle.MutableLiveData;

import com.dorviren.musicophile.selbero.dailymotion.models.DailymotionVideo;
import com.dorviren.musicophile.selbero.dailymotion.models.DailymotionVideoList;
import com.dorviren.musicophile.selbero.model.BaseListVideoUiData;
import com.dorviren.musicophile.selbero.model.VideoUIDetail;

import app.state.SingleUseHolder;
import app.videos.api.DailymotionUtils;
import app.videos.api.NetworkState;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

import androidx.paging.PageKeyedDataSource;

public final class SearchLoadAfterCallback implements Callback<DailymotionVideoList> {
    SearchLoadAfterCallback(MutableLiveData<SingleUseHolder<NetworkState>> state, PageKeyedDataSource.LoadParams<Long> params,
                            PageKeyedDataSource.LoadCallback<Long, BaseListVideoUiData> callback) {
        this.state = state;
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
                    // The next key follows the loaded page, e.g. key 2 with more results gives 3;
                    // null when the server reports none left.
                    Long longOrNull = serverResponse.getHasMore() ? this.params.key + 1L : null;
                    List<VideoUIDetail> videoListUIData = DailymotionUtils.toVideoListUIData(list);
                    // Success is posted before the page reaches onResult.
                    this.state.postValue(new SingleUseHolder<>(NetworkState.Companion.successState()));
                    this.callback.onResult((List) videoListUIData, longOrNull);
                } else {
                    this.state.postValue(new SingleUseHolder<>(NetworkState.Companion.emptyState()));
                }
            } else {
                this.state.postValue(new SingleUseHolder<>(NetworkState.Companion.emptyState()));
            }
        } else {
            // e.g. a 429 reply gives "error code: 429".
            StringBuilder err = new StringBuilder("error code: ");
            err.append(response.code());
            this.state.postValue(new SingleUseHolder<>(NetworkState.Companion.failed$default(NetworkState.Companion,
                    err.toString(), false, null, 6, null)));
        }

    }


    @Override
    public void onFailure(Call<DailymotionVideoList> call, Throwable t) {
        // Falls back to fixed text when the Throwable has no message.
        String message = t.getMessage();
        if (message == null) {
            message = "unknown err";
        }
        this.state.postValue(new SingleUseHolder<>(NetworkState.Companion.failed$default(NetworkState.Companion,
                message, false, null, 6, null)));
    }

    final MutableLiveData<SingleUseHolder<NetworkState>> state;
    final PageKeyedDataSource.LoadParams<Long> params;
    final PageKeyedDataSource.LoadCallback<Long, BaseListVideoUiData> callback;
}
