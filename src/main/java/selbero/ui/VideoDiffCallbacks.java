/*
 * Supplies one shared DiffUtil item callback for paged video lists: two entries are the same item
 * when their video ids are equal, and unchanged only when the whole objects are equal, so
 * PagedListAdapter rebinds rows whose data changed while keeping their identity.
 */
package selbero.ui;

import androidx.recyclerview.widget.DiffUtil;

import kotlin.jvm.internal.Intrinsics;

import com.dorviren.musicophile.selbero.model.BaseListVideoUiData;

public final class VideoDiffCallbacks {
  private static final DiffUtil.ItemCallback<BaseListVideoUiData> DIFF_CALLBACK = new DiffUtil.ItemCallback<BaseListVideoUiData>() {
    @Override
    public boolean areContentsTheSame(final BaseListVideoUiData oldItem, final BaseListVideoUiData newItem) {
      Intrinsics.checkNotNullParameter(oldItem, "oldItem");
      Intrinsics.checkNotNullParameter(newItem, "newItem");
      return Intrinsics.areEqual(oldItem, newItem);
    }

    @Override
    public boolean areItemsTheSame(final BaseListVideoUiData oldItem, final BaseListVideoUiData newItem) {
      Intrinsics.checkNotNullParameter(oldItem, "oldItem");
      Intrinsics.checkNotNullParameter(newItem, "newItem");
      return Intrinsics.areEqual(oldItem.getVideoId(), newItem.getVideoId());
    }
  };

  public static DiffUtil.ItemCallback<BaseListVideoUiData> getDiffCallback() {
    return DIFF_CALLBACK;
  }
}
