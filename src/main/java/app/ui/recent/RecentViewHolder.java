/*
 * Row holder for a nested horizontal list of recent videos plus a clear button. The constructor
 * finds both views, wires the button to the listener's clear(), and attaches one RecentAdapter
 * built with the same listener. bind() then passes each new state's recent list to that adapter.
 * If either view is missing from the layout, its setup is skipped.
 */
package app.ui.recent;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import listener.VideoFolderListener;
import app.ui.adapter.RecentAdapter;
import app.recent.model.VideoSongListState;

import kotlin.jvm.internal.Intrinsics;

import com.dorviren.musicophile.R;

public final class RecentViewHolder extends RecyclerView.ViewHolder {
   private final VideoFolderListener listener;
   private RecyclerView recyclerView;
   private ImageView clearButton;
   private RecentAdapter adapter;

   public RecentViewHolder(View itemView, VideoFolderListener listener) {
      super(itemView);
      Intrinsics.checkNotNullParameter(itemView, "itemView");
      Intrinsics.checkNotNullParameter(listener, "listener");
      this.listener = listener;
      this.recyclerView = (RecyclerView)itemView.findViewById(R.id.recentRecyclerView);
      this.clearButton = (ImageView)itemView.findViewById(R.id.clearRecent);
      ImageView button = this.clearButton;
      if (button != null) {
         // The lambda passes this holder, so a click reaches notifyClear() on this instance.
         button.setOnClickListener(view -> onClearClick(this, view));
      }

      // Created even when the RecyclerView is missing, so bind() can always call submitList on it.
      this.adapter = new RecentAdapter(listener);
      RecyclerView layoutTarget = this.recyclerView;
      if (layoutTarget != null) {
         // Horizontal list of recent items.
         layoutTarget.setLayoutManager(new LinearLayoutManager(layoutTarget != null ? layoutTarget.getContext() : null, 0, false));
      }

      RecyclerView adapterTarget = this.recyclerView;
      if (adapterTarget != null) {
         adapterTarget.setAdapter(this.adapter);
      }

   }

   private static final void onClearClick(RecentViewHolder holder, View view) {
      Intrinsics.checkNotNullParameter(holder, "holder");
      holder.notifyClear();
   }

   private final void notifyClear() {
      VideoFolderListener currentListener = this.listener;
      if (currentListener != null) {
         currentListener.clear();
      }

   }

   public final void bind(VideoSongListState state) {
      // A null state leaves the current list unchanged.
      if (state != null) {
         this.adapter.submitList(state.getRecentVideoList());
      }
   }
}
