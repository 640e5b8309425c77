package dailymotion.paging;

import androidx.lifecycle.d0_2;

import com.dorviren.musicophile.selbero.dailymotion.models.DailymotionVideo;
import com.dorviren.musicophile.selbero.dailymotion.models.DailymotionVideoList;
import com.dorviren.musicophile.selbero.model.BaseListVideoUiData;
import com.dorviren.musicophile.selbero.model.RelatedVideoUIData;

import app.state.SingleUseHolder;
import app.videos.api.DailymotionUtils;
import app.videos.api.NetworkState;

import dm.b_2;
import dm.d_2;
import dm.s_2;

import java.util.List;

import t1.f_2;

/**
 * Handles the first page of related videos; an empty result is an empty state, not a failure.
 */
public final class RelatedLoadInitialCallback implements d_2<DailymotionVideoList> {
    RelatedLoadInitialCallback(f_2.c_2<Long, BaseListVideoUiData> callback,
                               d0_2<SingleUseHolder<NetworkState>> state) {
        this.callback = callback;
        this.state = state;
    }


    @Override
    public void a(b_2<DailymotionVideoList> call, s_2<DailymotionVideoList> response) {
        if (response.d()) {
            DailymotionVideoList serverResponse = response.a();
            if (serverResponse != null) {
                List<DailymotionVideo> list = serverResponse.getList();
                if (!(list == null || list.isEmpty())) {
                    List<RelatedVideoUIData> relatedVideoUIData = DailymotionUtils.toRelatedVideoUIData(list);
                    // Next key is always 2 whatever the server's more-pages flag says; success is
                    // posted after the data is delivered.
                    this.callback.a(relatedVideoUIData, null, 2L);
                    this.state.m(new SingleUseHolder<>(NetworkState.Companion.successState()));
                } else {
                    this.state.m(new SingleUseHolder<>(NetworkState.Companion.emptyState()));
                }
            } else {
                this.state.m(new SingleUseHolder<>(NetworkState.Companion.emptyState()));
            }
        } else {
            // Status failures carry only the code and are not retryable.
            StringBuilder err = new StringBuilder("error code: ");
            err.append(response.b());
            this.state.m(new SingleUseHolder<>(NetworkState.Companion.failed$default(NetworkState.Companion,
                    err.toString(), false, null, 6, null)));
        }

    }


    /**
     * Thrown failures are ignored, so the initial state stays at running and no retry is stored.
     */
    @Override
    public void b(b_2<DailymotionVideoList> call, Throwable t) {
    }


    final f_2.c_2<Long, BaseListVideoUiData> callback;
    final d0_2<SingleUseHolder<NetworkState>> state;
}
