package dailymotion.paging;

import androidx.lifecycle.d0_2;

import com.dorviren.musicophile.R;
import com.dorviren.musicophile.selbero.dailymotion.models.DailymotionVideo;
import com.dorviren.musicophile.selbero.dailymotion.models.DailymotionVideoList;
import com.dorviren.musicophile.selbero.model.BaseListVideoUiData;
import com.dorviren.musicophile.selbero.model.VideoListUIData;

import app.state.SingleUseHolder;
import app.util.MediaHelper;
import app.videos.api.DailymotionUtils;
import app.videos.api.NetworkState;

import dm.b_2;
import dm.d_2;
import dm.s_2;

import java.util.List;

import ri.n_2;

import t1.f_2;

/**
 * Handles the response for a later page of channel videos.
 */
public final class ChannelLoadAfterCallback implements d_2<DailymotionVideoList> {
    ChannelLoadAfterCallback(d0_2<SingleUseHolder<NetworkState>> state, DailymotionVideoDataSource dataSource,
                             f_2.f_3<Long> params, f_2.a_2<Long, BaseListVideoUiData> callback) {
        this.state = state;
        this.dataSource = dataSource;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void a(b_2<DailymotionVideoList> call, s_2<DailymotionVideoList> response) {
        if (response.d()) {
            DailymotionVideoList body = response.a();
            if (body != null) {
                List<DailymotionVideo> list = body.getList();
                if (!(list == null || list.isEmpty())) {
                    // The next key is the current page plus one only while the server reports more
                    // pages; null ends paging, e.g. page 3 with more results gives key 4.
                    Long longOrNull = body.getHasMore() ? this.params.a + 1L : null;
                    List<VideoListUIData> uiData = DailymotionUtils.toVideoListUIData(list);
                    this.callback.a(uiData, longOrNull);
                    // resetCallback
                    DailymotionVideoDataSource.setRetryAction(this.dataSource, null);
                } else {
                    // empty data
                    state.m(new SingleUseHolder<>(
                            NetworkState.Companion.emptyState()
                    ));
                }
            } else {
                // empty data
                state.m(new SingleUseHolder<>(
                        NetworkState.Companion.emptyState()
                ));
            }

            // Runs after every successful HTTP response, so an empty state posted above is
            // immediately followed by success.
            state.m(new SingleUseHolder<>(
                    NetworkState.Companion.successState()
            ));
        } else {
            // Failure by HTTP status is not retryable and stores no retry action.
            String errorDescription = "code " + response.b() + "  message " + response.e();

            String err = MediaHelper.getStringRes(R.string.text_error_something_wrong_try_again,
                    "\nError: " + errorDescription);
            state.m(new SingleUseHolder<>(
                    NetworkState.Companion.failed(err, false,
                            new n_2<>(R.raw.oops_something_went_wrong, null))));
        }
    }

    @Override
    public void b(b_2<DailymotionVideoList> call, Throwable t) {
        String err = MediaHelper.getStringRes(R.string.text_error_something_wrong_try_again,
                "\nError: " + t.getMessage());
        // Thrown failures, such as a dropped connection, are marked retryable and store a retry of
        // this same page.
        this.state.m(new SingleUseHolder<>(NetworkState.Companion.failed(err, true,
                new n_2<>(R.raw.oops_something_went_wrong, null))));
        DailymotionVideoDataSource.setRetryAction(this.dataSource,
                new LoadAfterRetry(this.dataSource, this.params, this.callback));
    }




    final d0_2<SingleUseHolder<NetworkState>> state;
    final DailymotionVideoDataSource dataSource;
    final f_2.f_3<Long> params;
    final f_2.a_2<Long, BaseListVideoUiData> callback;
}
