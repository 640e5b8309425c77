/*
 * Holds a later-page load for later; the channel later-page callback stores it after a transport
 * failure. Invoking it runs loadAfter again on the same data source with the original params, so
 * the same page key and Paging callback are reused.
 */
package dailymotion.paging;

import kotlin.jvm.internal.Lambda;

import com.dorviren.musicophile.selbero.model.BaseListVideoUiData;

import kotlin.Unit;

import androidx.paging.PageKeyedDataSource;

final class LoadAfterRetry extends Lambda<Unit> implements kotlin.jvm.functions.Function0<Unit> {
    LoadAfterRetry(DailymotionVideoDataSource dataSource, PageKeyedDataSource.LoadParams<Long> params, PageKeyedDataSource.LoadCallback<Long, BaseListVideoUiData> callback) {
        // Zero arity, matching Function0.
        super(0);
        this.dataSource = dataSource;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public Unit invoke() {
        this.retry();
        return Unit.INSTANCE;
    }


    public final void retry() {
        this.dataSource.loadAfter(this.params, this.callback);
    }


    final DailymotionVideoDataSource dataSource;
    final PageKeyedDataSource.LoadParams<Long> params;
    final PageKeyedDataSource.LoadCallback<Long, BaseListVideoUiData> callback;
}
