/*
 * Feeds a Paging list from the Dailymotion API and picks a search, related or channel request from
 * the request object's type. loadInitial and loadAfter first check connectivity and post a running
 * state to their own LiveData. They then enqueue a Retrofit call whose callback object delivers
 * the page and posts the outcome. Without a network they post a retryable failure and store a
 * retry action instead. The no-network paths, the channel callbacks and the first search callback
 * all write the single retryAction field. retry() consumes it once, so only the most recently
 * stored action runs. loadBefore is empty, so the list only grows forward.
 */
package dailymotion.paging;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.dorviren.common.application.CommonApp;
import com.dorviren.musicophile.R;
import com.dorviren.musicophile.selbero.model.BaseListVideoUiData;

import app.state.SingleUseHolder;
import app.util.Logger;
import app.util.MediaHelper;
import app.videos.api.DailymotionApi;
import app.videos.api.DailymotionApiRequest;
import app.videos.api.NetworkState;

import analytics.Analytics;

import kotlin.Pair;
import kotlin.Unit;

import androidx.paging.PageKeyedDataSource;

/**
 * Page-keyed source for the three Dailymotion request types; keys are 1-based page numbers, the
 * first load always asks for page 1 and hands out key 2 as the next page while the server has more.
 */
public final class DailymotionVideoDataSource extends PageKeyedDataSource<Long, BaseListVideoUiData> {


	/**
	 * At most one pending retry. Each failure that sets it overwrites it, and it is cleared by
	 * successful channel and first search loads and by retry() itself.
	 */
	private kotlin.jvm.functions.Function0<? extends Object> retryAction;
	private final DailymotionApiRequest apiRequest;
	private final DailymotionApi api;
	private final String logTag;
	/**
	 * Later-page status, exposed through getNetworkState(). It is kept apart from initialState so
	 * that first-load and later-page statuses can be observed separately.
	 */
	private final MutableLiveData<SingleUseHolder<NetworkState>> loadAfterState;
	private final MutableLiveData<SingleUseHolder<NetworkState>> initialState;

	public final MutableLiveData<SingleUseHolder<NetworkState>> getInitialLoad() {
		return this.initialState;
	}

	public final MutableLiveData<SingleUseHolder<NetworkState>> getNetworkState() {
		return this.loadAfterState;
	}

	public DailymotionVideoDataSource(DailymotionApiRequest dailmotionAPIRequest, DailymotionApi apiInterface) {
		this.apiRequest = dailmotionAPIRequest;
		this.api = apiInterface;
		this.logTag = "DATA_SOURCE";
		this.loadAfterState = new MutableLiveData<>();
		this.initialState = new MutableLiveData<>();
	}

	/**
	 * Empty, so Paging never receives pages before the first one.
	 */
	@Override
	public void loadBefore(PageKeyedDataSource.LoadParams<Long> params, PageKeyedDataSource.LoadCallback<Long, BaseListVideoUiData> callback) {
	}

	/**
	 * Loads the page whose number is params.key with page size params.requestedLoadSize; without a
	 * network it reports a retryable failure instead of calling the API.
	 */
	@Override
	public void loadAfter(PageKeyedDataSource.LoadParams<Long> params, PageKeyedDataSource.LoadCallback<Long, BaseListVideoUiData> callback) {
		if (MediaHelper.isNetworkConnected()) {
			Logger.log(this.logTag, "load after for " + this.apiRequest);
			// Running is posted before dispatch, and the enqueued callback posts the final state
			// when the call completes.
			this.loadAfterState.postValue(new SingleUseHolder<>(NetworkState.Companion.runningState()));
			switch (this.apiRequest.getRequestType()) {
				case SEARCH_VIDEOS: {
					this.loadAfterSearch(params, callback, this.loadAfterState);
					return;
				}
				case RELATED_VIDEOS: {
					this.loadAfterRelated(params, callback, this.loadAfterState);
					return;
				}
				case CHANNEL_VIDEOS: {
					this.loadAfterChannel(params, callback, this.loadAfterState);
					return;
				}
				// Any other request type makes no call and delivers nothing to the callback.
				default:
					return;
			}
		} else {
			// The no-network failure is retryable and pairs the message with the no-internet raw
			// resource.
			String err = CommonApp.getContext().getString(R.string.text_error_please_check_internet);
			this.loadAfterState.postValue(new SingleUseHolder<>(NetworkState.Companion.failed(err, true,
					new Pair<>(R.raw.no_internet_connection, null))));
			// The stored retry re-enters loadAfter rather than calling the API directly, so
			// connectivity is checked again when it runs.
			this.retryAction = new NoNetworkLoadAfterRetry(params, callback);

		}
	}

	/**
	 * First load; always requests page 1 with params.requestedLoadSize as the page size.
	 */
	@Override
	public void loadInitial(PageKeyedDataSource.LoadInitialParams<Long> params, PageKeyedDataSource.LoadInitialCallback<Long, BaseListVideoUiData> callback) {
		if (MediaHelper.isNetworkConnected()) {
			// This posts to initialState, not loadAfterState, so the first load's status is
			// observed through getInitialLoad().
			this.initialState.postValue(new SingleUseHolder<>(NetworkState.Companion.runningState()));
			switch (this.apiRequest.getRequestType()) {
				case SEARCH_VIDEOS: {
					this.loadInitialSearch(params, callback, this.initialState);
					return;
				}
				case RELATED_VIDEOS: {
					this.loadInitialRelated(params, callback, this.initialState);
					return;
				}
				case CHANNEL_VIDEOS: {
					this.loadInitialChannel(params, callback, this.initialState);
					return;
				}
				default:
					return;
			}
		} else {
			String err = CommonApp.getContext().getString(R.string.text_error_please_check_internet);
			this.initialState.postValue(new SingleUseHolder<>(NetworkState.Companion.failed(err, true,
					new Pair<>(R.raw.no_internet_connection, null))));

			// As with loadAfter, the retry goes back through loadInitial and its network check.
			this.retryAction = new NoNetworkLoadInitialRetry(params, callback);
		}
	}

	private void loadAfterChannel(PageKeyedDataSource.LoadParams<Long> params, PageKeyedDataSource.LoadCallback<Long, BaseListVideoUiData> callback,
								  MutableLiveData<SingleUseHolder<NetworkState>> state) {
		String channelId = this.apiRequest.getChannelId();
		// A channel request must carry a channel id; checkNotNull throws before analytics or the
		// API call if it is missing.
		Intrinsics.checkNotNull(channelId);
		this.trackLoad(channelId, params.key);

		String creatorId = this.apiRequest.getChannelId();
		Intrinsics.checkNotNull(creatorId);
		// The page number comes from params.key and the page size from requestedLoadSize. Passing
		// this lets the callback set or clear retryAction.
		this.api.getChannelVideos(params.key, params.requestedLoadSize,
						creatorId, this.apiRequest.getFields(), this.apiRequest.getSort())
				.enqueue(new ChannelLoadAfterCallback(state, this, params, callback));
	}

	private void loadAfterRelated(PageKeyedDataSource.LoadParams<Long> params, PageKeyedDataSource.LoadCallback<Long, BaseListVideoUiData> callback,
								  MutableLiveData<SingleUseHolder<NetworkState>> state) {
		// Related loads are tracked under a fixed label. Their callback gets no data source, so a
		// failure here stores no retry action.
		this.trackLoad("RELATED_VIDEOS", params.key);
		this.api.getRelatedVideos(params.key, params.requestedLoadSize,
						this.apiRequest.getFields())
				.enqueue(new RelatedLoadAfterCallback(state, params, callback));
	}

	private void loadAfterSearch(PageKeyedDataSource.LoadParams<Long> params, PageKeyedDataSource.LoadCallback<Long, BaseListVideoUiData> callback,
								 MutableLiveData<SingleUseHolder<NetworkState>> state) {
		this.trackLoad("TRENDING", params.key);

		// The query comes from getUrl() and must be non-null for a search request. The search call
		// below takes the page size before the page number, unlike the channel and related calls.
		String query = this.apiRequest.getUrl();
		Intrinsics.checkNotNull(query);
		// the last two search arguments keep their declared defaults
		DailymotionApi.DefaultImpls.searchVideosPaged$default(this.api, query, params.requestedLoadSize, params.key,
						this.apiRequest.getFields(), null, null, 48, null)
				.enqueue(new SearchLoadAfterCallback(state, params, callback));
	}

	private void loadInitialChannel(PageKeyedDataSource.LoadInitialParams<Long> params, PageKeyedDataSource.LoadInitialCallback<Long, BaseListVideoUiData> callback,
									MutableLiveData<SingleUseHolder<NetworkState>> state) {
		String channelId = this.apiRequest.getChannelId();
		Intrinsics.checkNotNull(channelId);
		// First loads always track and request page 1, and the initial params' requestedLoadSize
		// sets the page size.
		this.trackLoad(channelId, 1L);

		this.api.getChannelVideos(1L, params.requestedLoadSize, this.apiRequest.getChannelId(),
						this.apiRequest.getFields(), this.apiRequest.getSort())
				.enqueue(new ChannelLoadInitialCallback(state, this, params, callback));
	}

	private void loadInitialRelated(PageKeyedDataSource.LoadInitialParams<Long> params, PageKeyedDataSource.LoadInitialCallback<Long, BaseListVideoUiData> callback,
									MutableLiveData<SingleUseHolder<NetworkState>> state) {
		this.trackLoad("RELATED_VIDEOS", 1L);
		// RelatedLoadInitialCallback receives only the callback and state, so a failed first
		// related load leaves retryAction untouched.
		this.api.getRelatedVideos(1L, params.requestedLoadSize, this.apiRequest.getFields())
			.enqueue(new RelatedLoadInitialCallback(callback, state));
	}

	private void loadInitialSearch(PageKeyedDataSource.LoadInitialParams<Long> params, PageKeyedDataSource.LoadInitialCallback<Long, BaseListVideoUiData> callback,
								   MutableLiveData<SingleUseHolder<NetworkState>> state) {
		// Search loads are tracked under the TRENDING label.
		this.trackLoad("TRENDING", 1L);

		String query = this.apiRequest.getUrl();
		Intrinsics.checkNotNull(query);
		// the last two search arguments keep their declared defaults
		DailymotionApi.DefaultImpls.searchVideosPaged$default(this.api, query, params.requestedLoadSize, 1L,
						this.apiRequest.getFields(), null, null, 48, null)
				.enqueue(new SearchLoadInitialCallback(state, this, params, callback));
	}

	/**
	 * Takes the pending action and clears the field before invoking it. A retried load that again
	 * finds no network stores a fresh action during invoke(), and clearing afterwards would wipe
	 * it. With nothing pending this does nothing.
	 */
	public final void retry() {
		kotlin.jvm.functions.Function0<? extends Object> retryAction = this.retryAction;
		this.retryAction = null;

		if (retryAction != null) {
			retryAction.invoke();
		}
	}

	/**
	 * Used by the callback classes to store an action or clear it with null; it replaces whatever
	 * was stored.
	 */
	public static final void setRetryAction(DailymotionVideoDataSource dataSource, kotlin.jvm.functions.Function0 retryAction) {
		dataSource.retryAction = retryAction;
	}

	/**
	 * Stored when loadAfter finds no network. As an inner class it calls the enclosing data
	 * source's loadAfter with the same params and callback.
	 */
	private final class NoNetworkLoadAfterRetry extends Lambda<Unit> implements kotlin.jvm.functions.Function0<Unit> {

		private final PageKeyedDataSource.LoadParams<Long> params;
		private final PageKeyedDataSource.LoadCallback<Long, BaseListVideoUiData> callback;

		NoNetworkLoadAfterRetry(PageKeyedDataSource.LoadParams<Long> params, PageKeyedDataSource.LoadCallback<Long, BaseListVideoUiData> callback) {
			super(0);
			this.params = params;
			this.callback = callback;
		}

		@Override
		public Unit invoke() {
			this.retry();
			return Unit.INSTANCE;
		}

		public final void retry() {
			DailymotionVideoDataSource.this.loadAfter(params, callback);
		}

	}

	/**
	 * Counterpart for a first load without network; running it calls the enclosing loadInitial
	 * again.
	 */
	private final class NoNetworkLoadInitialRetry extends Lambda<Unit> implements kotlin.jvm.functions.Function0<Unit> {

		private final PageKeyedDataSource.LoadInitialParams<Long> params;
		private final PageKeyedDataSource.LoadInitialCallback<Long, BaseListVideoUiData> callback;

		NoNetworkLoadInitialRetry(PageKeyedDataSource.LoadInitialParams<Long> params, PageKeyedDataSource.LoadInitialCallback<Long, BaseListVideoUiData> callback) {
			super(0);
			this.params = params;
			this.callback = callback;
		}

		@Override
		public Unit invoke() {
			this.retry();
			return Unit.INSTANCE;
		}

		public final void retry() {
			DailymotionVideoDataSource.this.loadInitial(params, callback);
		}
	}

	/**
	 * Logs one online_videos event per request, built from the page key and a source label.
	 */
	private void trackLoad(String source, long key) {
		Analytics.logEvent("online_videos", Analytics.buildEventParams(key, source));
	}


}
