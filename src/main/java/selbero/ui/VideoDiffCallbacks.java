package selbero.ui;

import androidx.recyclerview.widget.DiffUtil;

import cj.k_2;

import com.dorviren.musicophile.selbero.model.BaseListVideoUiData;

/**
 * Diff rules shared by every VideoListAdapter.
 */
public final class VideoDiffCallbacks {
  private static final DiffUtil.ItemCallback<BaseListVideoUiData> DIFF_CALLBACK = new DiffUtil.ItemCallback<BaseListVideoUiData>() {
    @Override
    public boolean a(final BaseListVideoUiData oldItem, final BaseListVideoUiData newItem) {
      k_2.f(oldItem, "oldItem");
      k_2.f(newItem, "newItem");
      return k_2.a(oldItem, newItem);
    }

    @Override
    public boolean b(final BaseListVideoUiData oldItem, final BaseListVideoUiData newItem) {
      k_2.f(oldItem, "oldItem");
      k_2.f(newItem, "newItem");
      return oldItem.getVideoId() == newItem.getVideoId();
    }
  };

  public static DiffUtil.ItemCallback<BaseListVideoUiData> getDiffCallback() {
    return DIFF_CALLBACK;
  }
}
