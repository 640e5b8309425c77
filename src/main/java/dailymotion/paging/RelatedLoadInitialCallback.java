/*
 * Turns the reply to the first related-videos request into the initial Paging page and a status
 * posted to the initial-load LiveData. A non-empty list becomes related-video UI items, delivered
 * with no previous key. A missing body or empty list posts the plain empty state, not the no-data
 * failure that the channel and search first loads use. HTTP errors and transport failures post a
 * non-retryable failure. With no data source reference, it creates no retry for this load and
 * clears none.
 */
package dailymotion.paging;

import androidx.lifecycle.MutableLiveData;

import com.dorviren.musicophile.selbero.dailymotion.models.DailymotionVideo;
import com.dorviren.musicophile.selbero.dailymotion.models.DailymotionVideoList;
import com.dorviren.musicophile.selbero.model.BaseListVideoUiData;
import com.dorviren.musicophile.selbero.model.RelatedVideoUIData;

import app.state.SingleUseHolder;
import app.videos.api.DailymotionUtils;
import app.videos.api.NetworkState;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

import androidx.paging.PageKeyedDataSource;

public final class RelatedLoadInitialCallback implements Callback<DailymotionVideoList> {
    /**
     * Takes the callback before the state, the reverse of the order the other callbacks use.
     */
    RelatedLoadInitialCallback(PageKeyedDataSource.LoadInitialCallback<Long, BaseListVideoUiData> callback,
                               MutableLiveData<SingleUseHolder<NetworkState>> state) {
        this.callback = callback;
        this.state = state;
    }


    @Override
    public void onResponse(Call<DailymotionVideoList> call, Response<DailymotionVideoList> response) {
        if (response.isSuccessful()) {
            DailymotionVideoList serverResponse = response.body();
            if (serverResponse != null) {
                List<DailymotionVideo> list = serverResponse.getList();
                if (!(list == null || list.isEmpty())) {
                    List<RelatedVideoUIData> relatedVideoUIData = DailymotionUtils.toRelatedVideoUIData(list);
                    // Next key is 2 while the server reports more pages; success is posted after
                    // the data is delivered.
                    this.callback.onResult((List) relatedVideoUIData, null, serverResponse.getHasMore() ? 2L : null);
                    this.state.postValue(new SingleUseHolder<>(NetworkState.Companion.successState()));
                } else {
                    this.state.postValue(new SingleUseHolder<>(NetworkState.Companion.emptyState()));
                }
            } else {
                this.state.postValue(new SingleUseHolder<>(NetworkState.Companion.emptyState()));
            }
        } else {
            // e.g. an HTTP 500 reply yields "error code: 500".
            StringBuilder err = new StringBuilder("error code: ");
            err.append(response.code());
            this.state.postValue(new SingleUseHolder<>(NetworkState.Companion.failed$default(NetworkState.Companion,
                    err.toString(), false, null, 6, null)));
        }

    }


    @Override
    public void onFailure(Call<DailymotionVideoList> call, Throwable t) {
        // A null exception message is replaced by fixed text so the failure always has a message.
        String message = t.getMessage();
        if (message == null) {
            message = "unknown err";
        }
        this.state.postValue(new SingleUseHolder<>(NetworkState.Companion.failed$default(NetworkState.Companion,
                message, false, null, 6, null)));
    }


    /**
     * No params are kept, because the first page's keys are fixed and need nothing from the
     * request.
     */
    final PageKeyedDataSource.LoadInitialCallback<Long, BaseListVideoUiData> callback;
    final MutableLiveData<SingleUseHolder<NetworkState>> state;
}
