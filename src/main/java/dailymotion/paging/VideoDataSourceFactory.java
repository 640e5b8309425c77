/*
 * The paging library calls create on the first load and after each invalidation. Every call builds
 * a fresh data source from the same request and API objects, so an old source is never reused.
 */
package dailymotion.paging;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;

import com.dorviren.musicophile.selbero.model.BaseListVideoUiData;

import app.videos.api.DailymotionApi;
import app.videos.api.DailymotionApiRequest;

/**
 * Makes a new DailymotionVideoDataSource for each (re)load of the paged list and publishes the
 * newest one, so the state streams and Retry follow it after a refresh.
 */
public final class VideoDataSourceFactory extends DataSource.Factory<Long, BaseListVideoUiData> {
    private final DailymotionApiRequest apiRequest;
    private final DailymotionApi api;
    private final MutableLiveData<DailymotionVideoDataSource> sourceLiveData = new MutableLiveData<>();

    public VideoDataSourceFactory(DailymotionApiRequest apiRequest, DailymotionApi api) {
        this.apiRequest = apiRequest;
        this.api = api;
    }

    @Override
    public DataSource<Long, BaseListVideoUiData> create() {
        DailymotionVideoDataSource source = new DailymotionVideoDataSource(apiRequest, api);
        // postValue works from the paging background thread and delivers on the main thread; when
        // two sources are posted before delivery, observers see only the newer one.
        sourceLiveData.postValue(source);
        return source;
    }

    public final MutableLiveData<DailymotionVideoDataSource> getSourceLiveData() {
        return sourceLiveData;
    }
}
