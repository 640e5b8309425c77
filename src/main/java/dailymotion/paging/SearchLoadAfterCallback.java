package dailymotion.paging;

import androidx.lifecycle.d0_2;

import com.dorviren.musicophile.selbero.dailymotion.models.DailymotionVideo;
import com.dorviren.musicophile.selbero.dailymotion.models.DailymotionVideoList;
import com.dorviren.musicophile.selbero.model.BaseListVideoUiData;
import com.dorviren.musicophile.selbero.model.VideoListUIData;

import app.state.SingleUseHolder;
import app.videos.api.DailymotionUtils;
import app.videos.api.NetworkState;

import dm.b_2;
import dm.d_2;
import dm.s_2;

import java.util.List;

import t1.f_2;

/**
 * Handles the response for a later page of search results; it never stores or clears a retry
 * action.
 */
public final class SearchLoadAfterCallback implements d_2<DailymotionVideoList> {
    SearchLoadAfterCallback(d0_2<SingleUseHolder<NetworkState>> state, f_2.f_3<Long> params,
                            f_2.a_2<Long, BaseListVideoUiData> callback) {
        this.state = state;
        this.params = params;
        this.callback = callback;
    }


    @Override
    public void a(b_2<DailymotionVideoList> call, s_2<DailymotionVideoList> response) {
        if (response.d()) {
            DailymotionVideoList serverResponse = response.a();
            if (serverResponse != null) {
                List<DailymotionVideo> list = serverResponse.getList();
                if (!(list == null || list.isEmpty())) {
                    // Next key is page plus one while the server reports more, else null so paging
                    // stops.
                    Long longOrNull = serverResponse.getHasMore() ? this.params.a + 1L : null;
                    List<VideoListUIData> videoListUIData = DailymotionUtils.toVideoListUIData(list);
                    this.state.m(new SingleUseHolder<>(NetworkState.Companion.successState()));
                    this.callback.a(videoListUIData, longOrNull);
                } else {
                    this.state.m(new SingleUseHolder<>(NetworkState.Companion.emptyState()));
                }
            } else {
                this.state.m(new SingleUseHolder<>(NetworkState.Companion.emptyState()));
            }
        } else {
            StringBuilder err = new StringBuilder("error code: ");
            err.append(response.b());
            this.state.m(new SingleUseHolder<>(NetworkState.Companion.failed$default(NetworkState.Companion,
                    err.toString(), false, null, 6, null)));
        }

    }


    /**
     * A null exception message is replaced with a fixed text; the failure is not retryable.
     */
    @Override
    public void b(b_2<DailymotionVideoList> call, Throwable t) {
        String message = t.getMessage();
        if (message == null) {
            message = "unknown err";
        }
        this.state.m(new SingleUseHolder<>(NetworkState.Companion.failed$default(NetworkState.Companion,
                message, false, null, 6, null)));
    }

    final d0_2<SingleUseHolder<NetworkState>> state;
    final f_2.f_3<Long> params;
    final f_2.a_2<Long, BaseListVideoUiData> callback;
}
