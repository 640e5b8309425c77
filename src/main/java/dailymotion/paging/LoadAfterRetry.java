package dailymotion.paging;

import cj.l_2;

import com.dorviren.musicophile.selbero.model.BaseListVideoUiData;

import ri.v_2;

import t1.f_2;

/**
 * Repeats a failed load-after with the same key and callback.
 */
final class LoadAfterRetry extends l_2 implements bj.a_2 {
    LoadAfterRetry(DailymotionVideoDataSource dataSource, f_2.f_3<Long> params, f_2.a_2<Long, BaseListVideoUiData> callback) {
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
        this.dataSource.m(this.params, this.callback);
    }


    final DailymotionVideoDataSource dataSource;
    final f_2.f_3<Long> params;
    final f_2.a_2<Long, BaseListVideoUiData> callback;
}
