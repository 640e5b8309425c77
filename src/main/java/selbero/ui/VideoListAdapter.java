/*
 * Binds a paged list of Dailymotion videos to a RecyclerView, using two row layouts chosen by item
 * class plus an optional trailing footer for the current NetworkState. The footer exists while
 * networkState is non-null and not the success state; getItemCount adds one row for it and
 * getItemViewType maps the last position to the footer layout. setNetworkState is the only writer
 * of that state and sends the matching insert, remove or change notification. Video rows forward
 * clicks to the OnItemClickListener, and the footer's button runs the retry callback given at
 * construction.
 */
package selbero.ui;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.extensions.ViewVisibility;
import app.videos.api.NetworkState;

import kotlin.jvm.internal.Intrinsics;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.RequestBuilder;
import com.dorviren.common.application.CommonApp;
import com.dorviren.musicophile.R;
import com.dorviren.musicophile.selbero.model.BaseListVideoUiData;
import com.dorviren.musicophile.selbero.model.RelatedVideoUIData;
import com.dorviren.musicophile.selbero.model.VideoUIDetail;

import com.bumptech.glide.request.RequestOptions;

import kotlin.Unit;

import androidx.paging.PagedListAdapter;

public final class VideoListAdapter extends PagedListAdapter<BaseListVideoUiData, RecyclerView.ViewHolder> {
  /**
   * Required; the constructor rejects null, and both video row types call it on click.
   */
  private final OnItemClickListener listener;
  /**
   * May be null, in which case the footer's retry button does nothing.
   */
  private final kotlin.jvm.functions.Function0<Unit> retryCallback;

  /**
   * Last state passed to setNetworkState; it stays null until then, and null or the success state
   * means no footer row.
   */
  private NetworkState networkState;

  public VideoListAdapter(final OnItemClickListener listener, final kotlin.jvm.functions.Function0<Unit> retryCallback) {
    // Item identity is judged by video id and content by full equality, via the shared callback.
    super(VideoDiffCallbacks.getDiffCallback());
    Intrinsics.checkNotNullParameter(listener, "listener");
    this.listener = listener;
    this.retryCallback = retryCallback;
  }

  @Override
  public int getItemViewType(int position) {
    // Layout resource ids double as view-type keys, so onCreateViewHolder and onBindViewHolder
    // switch on the same values. Example: 10 loaded items and a RUNNING state give getItemCount
    // 11, so position 10 is the footer; positions 0 to 9 get the online layout for VideoUIDetail
    // and the related layout for anything else.
    return hasFooter() && position == getItemCount() - 1
           ? R.layout.network_state_rv_item :
           getItem(position) instanceof VideoUIDetail ? R.layout.online_video_rv_item : R.layout.dailymotion_related_video_rv_item;
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    Intrinsics.checkNotNullParameter(holder, "holder");
    // The casts below rely on onCreateViewHolder building the matching holder class for each of
    // these layout ids.
    switch (getItemViewType(position)) {
      case R.layout.online_video_rv_item: {
        final BaseListVideoUiData data = getItem(position);
        ((OnlineVideoViewHolder) holder).bind(data);
        break;
      }
      case R.layout.dailymotion_related_video_rv_item: {
        final BaseListVideoUiData data = getItem(position);
        ((RelatedVideoViewHolder) holder).bind(data);
        break;
      }
      // No item is read here since the footer index lies past the paged list; the holder reads the
      // adapter's networkState directly.
      case R.layout.network_state_rv_item:
        ((NetworkStateViewHolder) holder).bindNetworkState();
        break;
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
    Intrinsics.checkNotNullParameter(parent, "parent");
    switch (viewType) {
      case R.layout.dailymotion_related_video_rv_item:
        return new RelatedVideoViewHolder(parent);
      case R.layout.online_video_rv_item:
        return new OnlineVideoViewHolder(parent);
      // The footer layout is the only other type getItemViewType returns, so it is the fallback.
      default:
        return new NetworkStateViewHolder(parent);
    }

  }

  @Override
  public void onViewRecycled(final RecyclerView.ViewHolder holder) {
    Intrinsics.checkNotNullParameter(holder, "holder");
    super.onViewRecycled(holder);
    // Clearing the Glide request on recycle stops an image still loading for the old item from
    // landing in the reused thumbnail view.
    if (holder instanceof OnlineVideoViewHolder) {
      com.bumptech.glide.Glide.with(holder.itemView).clear(((OnlineVideoViewHolder) holder).getThumbnailView());
    }

  }

  @Override
  public int getItemCount() {
    // super.getItemCount counts only paged items; the footer adds one. With no items and a FAILED
    // state the list shows just the footer.
    return super.getItemCount() + (hasFooter() ? 1 : 0);
  }

  /**
   * Compares footer presence before and after the update: appearing inserts at index
   * super.getItemCount, just past the last item, disappearing removes that index, and staying with
   * a different state changes the last row. Example: 20 items and RUNNING to success removes row
   * 20; RUNNING to FAILED changes row 20.
   */
  public final void setNetworkState(final NetworkState newNetworkState) {
    final NetworkState previousState = this.networkState;
    final boolean previousExtraRow = this.hasFooter();
    this.networkState = newNetworkState;
    final boolean newExtraRow = this.hasFooter();
    if (previousExtraRow != newExtraRow) {
      if (previousExtraRow) {
        this.notifyItemRemoved(super.getItemCount());
      } else {
        this.notifyItemInserted(super.getItemCount());
      }
    } else if (newExtraRow && !Intrinsics.areEqual(previousState, newNetworkState)) {
      // The footer is present both before and after, so getItemCount minus one is its index.
      this.notifyItemChanged(this.getItemCount() - 1);
    }
  }

  private void loadThumbnail(String url, final ImageView mImageView) {
    // A null or empty url clears the view so a reused row does not keep an old thumbnail;
    // otherwise the image loads through the application context with the memory cache skipped.
    if (!(url == null || url.length() == 0)) {
      ((RequestBuilder) com.bumptech.glide.Glide.with(CommonApp.getContext()).load(url).skipMemoryCache(true)).into(mImageView);
    } else {
      com.bumptech.glide.Glide.with(CommonApp.getContext()).clear(mImageView);
    }
  }

  /**
   * True for any non-null state that does not equal the success state, such as RUNNING or FAILED;
   * this relies on NetworkState's equals.
   */
  private boolean hasFooter() {
    final NetworkState state = this.networkState;
    return state != null && !Intrinsics.areEqual(state, NetworkState.Companion.successState());
  }

  /**
   * Receives the clicked row's current adapter position and the item found there.
   */
  public interface OnItemClickListener {
    void onItemClick(int position, BaseListVideoUiData vudata);
  }

  /**
   * Row for a VideoUIDetail item: thumbnail, optional avatar, duration, title and optional
   * insights.
   */
  public final class OnlineVideoViewHolder extends RecyclerView.ViewHolder {
    private final ImageView thumbnailView;
    private final TextView insightsView;
    private final ImageView avatarView;
    private final TextView durationView;
    private final TextView titleView;

    public OnlineVideoViewHolder(final ViewGroup parent) {
      super(LayoutInflater.from(parent.getContext()).inflate(R.layout.online_video_rv_item, parent, false));
      Intrinsics.checkNotNullParameter(parent, "parent");
      View findViewById = itemView.findViewById(R.id.videoThumbnail);
      Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.videoThumbnail)");
      thumbnailView = (ImageView) findViewById;
      findViewById = itemView.findViewById(R.id.textViewDuration);
      Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.textViewDuration)");
      durationView = (TextView) findViewById;
      findViewById = itemView.findViewById(R.id.videoTitle);
      Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.videoTitle)");
      titleView = (TextView) findViewById;
      findViewById = itemView.findViewById(R.id.videoInsights);
      Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.videoInsights)");
      insightsView = (TextView) findViewById;
      findViewById = itemView.findViewById(R.id.userAvatar);
      Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.userAvatar)");
      avatarView = (ImageView) findViewById;
      itemView.setOnClickListener(v -> onItemClick(VideoListAdapter.this, this, v));
    }

    /**
     * Data of any other class is ignored, leaving whatever the row showed from its last bind.
     */
    public final void bind(BaseListVideoUiData vudata) {
      if (vudata instanceof VideoUIDetail) {
        final VideoUIDetail uiData = (VideoUIDetail) vudata;
        loadThumbnail(uiData.getThumbnailUrl(), thumbnailView);
        final String avatar = uiData.getAvatarUrl();
        // With a null or empty avatar url the view is hidden and its request cleared, so a
        // recycled row never shows a previous video's avatar; otherwise the image is
        // circle-cropped.
        if (!(avatar == null || avatar.length() == 0)) {
          avatarView.setVisibility(View.VISIBLE);
          com.bumptech.glide.Glide.with(itemView).load(avatar).apply(RequestOptions.circleCropTransform()).into(avatarView);
        } else {
          avatarView.setVisibility(View.GONE);
          com.bumptech.glide.Glide.with(itemView).clear(avatarView);
        }

        durationView.setText(uiData.getDuration());
        titleView.setText(uiData.getTitle());
        final CharSequence insights = uiData.getInsights();
        // Insights are visible only when non-empty; the text is still set either way so no stale
        // text remains.
        ViewVisibility.setVisible(insightsView, !(insights == null || insights.length() == 0));
        insightsView.setText(uiData.getInsights());
      }

    }

    /**
     * Looks up the item by the holder's current adapter position at click time, not by the
     * position it was bound at. Intrinsics.checkNotNull fails if that position holds no item.
     */
    private static final void onItemClick(VideoListAdapter adapter, OnlineVideoViewHolder holder, View v) {
      Intrinsics.checkNotNullParameter(adapter, "adapter");
      Intrinsics.checkNotNullParameter(holder, "holder");
      final OnItemClickListener listener = adapter.listener;
      final int adapterPosition = holder.getAdapterPosition();
      // NO_POSITION means the holder is no longer tied to an adapter row, for example after
      // removal, so the click is dropped.
      if (adapterPosition == RecyclerView.NO_POSITION) {
        return;
      }
      final BaseListVideoUiData element = adapter.getItem(holder.getAdapterPosition());
      Intrinsics.checkNotNull(element);
      // The cast assumes this holder type is only used for VideoUIDetail rows, which matches
      // getItemViewType.
      listener.onItemClick(adapterPosition, (VideoUIDetail) element);
    }

    public final ImageView getThumbnailView() {
      return thumbnailView;
    }
  }

  /**
   * Row for RelatedVideoUIData: thumbnail, duration, title and optional insights and description.
   */
  public final class RelatedVideoViewHolder extends RecyclerView.ViewHolder {
    private final ImageView thumbnail;
    private final TextView descriptionView;
    private final TextView durationView;
    private final TextView insightsView;
    private final TextView titleView;

    public RelatedVideoViewHolder(final ViewGroup parent) {
      super(LayoutInflater.from(parent.getContext()).inflate(R.layout.dailymotion_related_video_rv_item, parent, false));
      Intrinsics.checkNotNullParameter(parent, "parent");
      View findViewById = itemView.findViewById(R.id.thumbnail);
      Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.thumbnail)");
      thumbnail = (ImageView) findViewById;
      findViewById = itemView.findViewById(R.id.textViewDuration);
      Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.textViewDuration)");
      durationView = (TextView) findViewById;
      findViewById = itemView.findViewById(R.id.videoTitle);
      Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.videoTitle)");
      titleView = (TextView) findViewById;
      findViewById = itemView.findViewById(R.id.videoInsights);
      Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.videoInsights)");
      insightsView = (TextView) findViewById;
      findViewById = itemView.findViewById(R.id.description);
      Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.description)");
      descriptionView = (TextView) findViewById;
      itemView.setOnClickListener(v -> onItemClick(VideoListAdapter.this, this, v));
    }

    public final void bind(BaseListVideoUiData vudata) {
      if (vudata instanceof RelatedVideoUIData) {
        final RelatedVideoUIData uiData = (RelatedVideoUIData) vudata;
        loadThumbnail(uiData.getThumbnailUrl(), thumbnail);
        durationView.setText(uiData.getDisplayDuration());
        titleView.setText(uiData.getTitle());
        final CharSequence insights = uiData.getInsights();
        ViewVisibility.setVisible(insightsView, !(insights == null || insights.length() == 0));
        insightsView.setText(uiData.getInsights());
        final CharSequence description = uiData.getDescription();
        // Description, like insights, is shown only when non-empty and its text is always
        // overwritten.
        ViewVisibility.setVisible(descriptionView, !(description == null || description.length() == 0));
        descriptionView.setText(uiData.getDescription());
      }

    }

    /**
     * Unlike the online row's handler, a missing item at the clicked position is skipped rather
     * than failing, and the item is passed on without a cast.
     */
    private static final void onItemClick(VideoListAdapter adapter, RelatedVideoViewHolder holder, View v) {
      Intrinsics.checkNotNullParameter(adapter, "adapter");
      Intrinsics.checkNotNullParameter(holder, "holder");
      final OnItemClickListener listener = adapter.listener;
      final int adapterPosition = holder.getAdapterPosition();
      if (adapterPosition == RecyclerView.NO_POSITION) {
        return;
      }
      final BaseListVideoUiData element = adapter.getItem(holder.getAdapterPosition());
      if (element == null) {
        return;
      }
      listener.onItemClick(adapterPosition, element);
    }
  }

  /**
   * Footer row showing a Lottie animation and an action button for the adapter's current network
   * state.
   */
  public final class NetworkStateViewHolder extends RecyclerView.ViewHolder {
    private final LottieAnimationView lottieView;
    private final TextView actionButton;

    public NetworkStateViewHolder(final ViewGroup parent) {
      super(LayoutInflater.from(parent.getContext()).inflate(R.layout.network_state_rv_item, parent, false));
      Intrinsics.checkNotNullParameter(parent, "parent");
      View findViewById = itemView.findViewById(R.id.lottieNetworkStateView);
      Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.lottieNetworkStateView)");
      lottieView = (LottieAnimationView) findViewById;
      findViewById = itemView.findViewById(R.id.networkStateViewAction);
      Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.networkStateViewAction)");
      actionButton = (TextView) findViewById;
      // The button runs the adapter's retryCallback, so retrying is left to whoever built the
      // adapter.
      actionButton.setOnClickListener(v -> onRetryClick(VideoListAdapter.this, v));
    }

    /**
     * Reads the adapter's networkState at bind time, so the notifyItemChanged sent by
     * setNetworkState is what refreshes it. FAILED sets the state's animation when it carries one
     * and shows the retry button when retryable; RUNNING plays the loading animation and hides the
     * button; other statuses leave the views untouched.
     */
    public final void bindNetworkState() {
      final NetworkState netState = networkState;
      if (netState != null) {
        switch (netState.getStatus()) {
          case FAILED:
            final kotlin.Pair<Integer, Drawable> failedDrawable = netState.getDrawableResource();
            if (failedDrawable != null) {
              // Only the raw resource id in the pair's first slot is used; the Drawable is ignored
              // here.
              final Integer failedDrawableId = failedDrawable.getFirst();
              lottieView.setAnimation(failedDrawableId);
            }

            if (netState.isRetryable()) {
              actionButton.setVisibility(View.VISIBLE);
              actionButton.setText(CommonApp.getContext().getString(R.string.retry));
            }
            break;
          case RUNNING:
            lottieView.setAnimation(R.raw.rv_item_loading_amimation);
            actionButton.setVisibility(View.GONE);
            break;
        }

      }
    }

    private static final void onRetryClick(VideoListAdapter adapter, View v) {
      Intrinsics.checkNotNullParameter(adapter, "adapter");
      // Null when the adapter was built without a retry callback, in which case the click is a
      // no-op.
      final kotlin.jvm.functions.Function0 retryCallback = adapter.retryCallback;
      if (retryCallback != null) {
        retryCallback.invoke();
      }
    }
  }
}
