/*
 * Holds a first search load for later. Invoking it calls loadInitial on the captured data source
 * with the failed attempt's params and callback, so the first page is requested again through the
 * usual checks and dispatch.
 */
package dailymotion.paging;

import kotlin.jvm.internal.Lambda;

import com.dorviren.musicophile.selbero.model.BaseListVideoUiData;

import kotlin.Unit;

import androidx.paging.PageKeyedDataSource;

final class SearchLoadInitialRetry extends Lambda<Unit> implements kotlin.jvm.functions.Function0<Unit> {
    SearchLoadInitialRetry(DailymotionVideoDataSource dataSource, PageKeyedDataSource.LoadInitialParams<Long> params,
                           PageKeyedDataSource.LoadInitialCallback<Long, BaseListVideoUiData> callback) {
        // Zero arity, matching the no-argument Function0 interface.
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
        this.dataSource.loadInitial(this.params, this.callback);
    }

    final DailymotionVideoDataSource dataSource;
    final PageKeyedDataSource.LoadInitialParams<Long> params;
    final PageKeyedDataSource.LoadInitialCallback<Long, BaseListVideoUiData> callback;
}
