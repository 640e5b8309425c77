package dailymotion.paging;

import cj.l_2;

import com.dorviren.musicophile.selbero.model.BaseListVideoUiData;

import ri.v_2;

import t1.f_2;

/**
 * Re-runs a failed initial channel load with its original params and callback.
 */
final class ChannelLoadInitialRetry extends l_2 implements bj.a_2 {
    ChannelLoadInitialRetry(DailymotionVideoDataSource dataSource,
                            f_2.e_2<Long> params,
                            f_2.c_2<Long, BaseListVideoUiData> callback) {
        super(0);
        this.dataSource = dataSource;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public Object a() {
        this.retry();
        return v_2.a;
    }


    public final void retry() {
        this.dataSource.o(this.params, this.callback);
    }

    final DailymotionVideoDataSource dataSource;
    final f_2.e_2<Long> params;
    final f_2.c_2<Long, BaseListVideoUiData> callback;
}
