package dailymotion.paging;

import androidx.lifecycle.d0_2;

import cj.k_2;
import cj.l_2;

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

import ri.n_2;
import ri.v_2;

import t1.f_2;

/**
 * Page-keyed source for the three Dailymotion request types; keys are 1-based page numbers, the
 * first load always asks for page 1 and hands out key 2 as the next page.
 */
public final class DailymotionVideoDataSource extends f_2<Long, BaseListVideoUiData> {


	/**
	 * Holds at most one pending retry; set after a no-network or thrown failure and cleared by a
	 * successful channel or initial-search load or by retry() itself.
	 */
	private bj.a_2<? extends Object> retryAction;
	private final DailymotionApiRequest apiRequest;
	private final DailymotionApi api;
	private final String logTag;
	/**
	 * Separate holders so the UI can tell a failed first page from a failed later page; each
	 * update is wrapped once so it is consumed one time.
	 */
	private final d0_2<SingleUseHolder<NetworkState>> loadAfterState;
	private final d0_2<SingleUseHolder<NetworkState>> initialState;

	public final d0_2<SingleUseHolder<NetworkState>> getInitialState() {
		return this.initialState;
	}

	public final d0_2<SingleUseHolder<NetworkState>> getLoadAfterState() {
		return this.loadAfterState;
	}

	public DailymotionVideoDataSource(DailymotionApiRequest dailmotionAPIRequest, DailymotionApi apiInterface) {
		this.apiRequest = dailmotionAPIRequest;
		this.api = apiInterface;
		this.logTag = "DATA_SOURCE";
		this.loadAfterState = new d0_2<>();
		this.initialState = new d0_2<>();
	}

	/**
	 * Intentionally empty: pages only move forward, so nothing is loaded before the first page.
	 */
	@Override
	public void n(f_2.f_3<Long> params, f_2.a_2<Long, BaseListVideoUiData> callback) {
	}

	/**
	 * Loads the page whose number is params.a with page size params.b; without a network it
	 * reports a retryable failure instead of calling the API.
	 */
	@Override
	public void m(f_2.f_3<Long> params, f_2.a_2<Long, BaseListVideoUiData> callback) {
		if (MediaHelper.isNetworkConnected()) {
			Logger.log(this.logTag, "load after for " + this.apiRequest);
			// Running is posted before the request so the loading indicator shows even if the
			// response arrives quickly.
			this.loadAfterState.m(new SingleUseHolder<>(NetworkState.Companion.runningState()));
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
				// Any other request type returns without loading and leaves the state at running.
				default:
					return;
			}
		} else {
			String err = CommonApp.getContext().getString(R.string.text_error_please_check_internet);
			this.loadAfterState.m(new SingleUseHolder<>(NetworkState.Companion.failed(err, true,
					new n_2<>(R.raw.no_internet_connection, null))));
			// Retrying repeats this same load with the same key and callback once the network is
			// back.
			this.retryAction = new NoNetworkLoadAfterRetry(params, callback);

		}
	}

	/**
	 * First load; always requests page 1 with params.a as the page size.
	 */
	@Override
	public void o(f_2.e_2<Long> params, f_2.c_2<Long, BaseListVideoUiData> callback) {
		if (MediaHelper.isNetworkConnected()) {
			this.initialState.m(new SingleUseHolder<>(NetworkState.Companion.runningState()));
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
			this.initialState.m(new SingleUseHolder<>(NetworkState.Companion.failed(err, true,
					new n_2<>(R.raw.no_internet_connection, null))));

			// No request was sent, so retrying re-runs the whole initial load.
			this.retryAction = new NoNetworkLoadInitialRetry(params, callback);
		}
	}

	private void loadAfterChannel(f_2.f_3<Long> params, f_2.a_2<Long, BaseListVideoUiData> callback,
								  d0_2<SingleUseHolder<NetworkState>> state) {
		String channelId = this.apiRequest.getChannelId();
		k_2.c(channelId);
		// Channel loads are logged under the channel id, the other types under a fixed label.
		this.trackLoad(channelId, params.a);

		String creatorId = this.apiRequest.getChannelId();
		k_2.c(creatorId);
		this.api.getChannelVideos(params.a, params.b,
						creatorId, this.apiRequest.getFields(), this.apiRequest.getSort())
				.O(new ChannelLoadAfterCallback(state, this, params, callback));
	}

	private void loadAfterRelated(f_2.f_3<Long> params, f_2.a_2<Long, BaseListVideoUiData> callback,
								  d0_2<SingleUseHolder<NetworkState>> state) {
		this.trackLoad("RELATED_VIDEOS", params.a);
		this.api.getRelatedVideos(params.a, params.b,
						this.apiRequest.getFields())
				.O(new RelatedLoadAfterCallback(state, params, callback));
	}

	private void loadAfterSearch(f_2.f_3<Long> params, f_2.a_2<Long, BaseListVideoUiData> callback,
								 d0_2<SingleUseHolder<NetworkState>> state) {
		// Search loads are logged under the "TRENDING" label, not the query.
		this.trackLoad("TRENDING", params.a);

		String query = this.apiRequest.getUrl();
		k_2.c(query);
		// the last two search arguments keep their declared defaults
		DailymotionApi.DefaultImpls.searchVideosPaged$default(this.api, query, params.b, params.a,
						this.apiRequest.getFields(), null, null, 48, null)
				.O(new SearchLoadAfterCallback(state, params, callback));
	}

	private void loadInitialChannel(f_2.e_2<Long> params, f_2.c_2<Long, BaseListVideoUiData> callback,
									d0_2<SingleUseHolder<NetworkState>> state) {
		String channelId = this.apiRequest.getChannelId();
		k_2.c(channelId);
		this.trackLoad(channelId, 1L);

		// Page 1 is hard coded here, matching the next key 2 that the initial callbacks return.
		this.api.getChannelVideos(1L, params.a, this.apiRequest.getChannelId(),
						this.apiRequest.getFields(), this.apiRequest.getSort())
				.O(new ChannelLoadInitialCallback(state, this, params, callback));
	}

	private void loadInitialRelated(f_2.e_2<Long> params, f_2.c_2<Long, BaseListVideoUiData> callback,
									d0_2<SingleUseHolder<NetworkState>> state) {
		this.trackLoad("RELATED_VIDEOS", 1L);
		this.api.getRelatedVideos(1L, params.a, this.apiRequest.getFields())
			.O(new RelatedLoadInitialCallback(callback, state));
	}

	private void loadInitialSearch(f_2.e_2<Long> params, f_2.c_2<Long, BaseListVideoUiData> callback,
								   d0_2<SingleUseHolder<NetworkState>> state) {
		this.trackLoad("TRENDING", 1L);

		String query = this.apiRequest.getUrl();
		k_2.c(query);
		// the last two search arguments keep their declared defaults
		DailymotionApi.DefaultImpls.searchVideosPaged$default(this.api, query, params.a, 1L,
						this.apiRequest.getFields(), null, null, 48, null)
				.O(new SearchLoadInitialCallback(state, this, params, callback));
	}

	/**
	 * Clears the stored action before running it, so a retry that fails again can store a fresh
	 * action without it being wiped afterwards; does nothing when no action is pending.
	 */
	public final void retry() {
		bj.a_2<? extends Object> retryAction = this.retryAction;
		this.retryAction = null;

		if (retryAction != null) {
			retryAction.a();
		}
	}

	/**
	 * Static entry point used by the callback classes; passing null clears the pending retry.
	 */
	public static final void setRetryAction(DailymotionVideoDataSource dataSource, bj.a_2 retryAction) {
		dataSource.retryAction = retryAction;
	}

	/**
	 * Stored as the retry after a load-after attempt made with no network.
	 */
	private final class NoNetworkLoadAfterRetry extends l_2 implements bj.a_2 {

		private final f_2.f_3<Long> params;
		private final f_2.a_2<Long, BaseListVideoUiData> callback;

		NoNetworkLoadAfterRetry(f_2.f_3<Long> params, f_2.a_2<Long, BaseListVideoUiData> callback) {
			super(0);
			this.params = params;
			this.callback = callback;
		}

		@Override
		public Object a() {
			this.retry();
			return v_2.a;
		}

		public final void retry() {
			DailymotionVideoDataSource.this.m(params, callback);
		}

	}

	/**
	 * Stored as the retry after an initial load attempt made with no network.
	 */
	private final class NoNetworkLoadInitialRetry extends l_2 implements bj.a_2 {

		private final f_2.e_2<Long> params;
		private final f_2.c_2<Long, BaseListVideoUiData> callback;

		NoNetworkLoadInitialRetry(f_2.e_2<Long> params, f_2.c_2<Long, BaseListVideoUiData> callback) {
			super(0);
			this.params = params;
			this.callback = callback;
		}

		@Override
		public Object a() {
			this.retry();
			return v_2.a;
		}

		public final void retry() {
			DailymotionVideoDataSource.this.o(params, callback);
		}
	}

	private void trackLoad(String source, long key) {
		Analytics.logEvent("online_videos", Analytics.buildEventParams(key, source));
	}


}
