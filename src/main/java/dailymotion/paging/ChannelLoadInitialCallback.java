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
 * Handles the first page of channel videos; an empty result is reported as a no-data failure.
 */
public final class ChannelLoadInitialCallback implements d_2<DailymotionVideoList> {
    ChannelLoadInitialCallback(d0_2<SingleUseHolder<NetworkState>> state,
                               DailymotionVideoDataSource dataSource,
                               f_2.e_2<Long> params, f_2.c_2<Long, BaseListVideoUiData> callback) {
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
                    List<VideoListUIData> uiData = DailymotionUtils.toVideoListUIData(list);
                    // No previous key, next key 2, because the first load always fetches page 1;
                    // the server's more-pages flag is ignored here.
                    this.callback.a(uiData, null, 2L);
                    // resetCallback
                    DailymotionVideoDataSource.setRetryAction(this.dataSource, null);
                } else {
                    // empty data
                    state.m(new SingleUseHolder<>(
                            NetworkState.Companion.failed(MediaHelper.getStringRes(R.string.text_no_data_available, null), false,
                                    new n_2<>(R.raw.no_folder_data, null))));
                }
            } else {
                // empty data
                state.m(new SingleUseHolder<>(
                        NetworkState.Companion.failed(MediaHelper.getStringRes(R.string.text_no_data_available, null), false,
                                new n_2<>(R.raw.no_folder_data, null))));
            }

            // Posted for every successful HTTP response, so a no-data failure posted above is
            // followed straight away by success.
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
        // Thrown failures are retryable; the stored action re-runs the full initial load.
        this.state.m(new SingleUseHolder<>(NetworkState.Companion.failed(err, true,
                new n_2<>(R.raw.oops_something_went_wrong, null))));

        // retry callback
        DailymotionVideoDataSource.setRetryAction(this.dataSource,
                new ChannelLoadInitialRetry(this.dataSource, this.params, this.callback));
    }




    final d0_2<SingleUseHolder<NetworkState>> state;
    final DailymotionVideoDataSource dataSource;
    final f_2.e_2<Long> params;
    final f_2.c_2<Long, BaseListVideoUiData> callback;
}
