/*
 * Supplies a two-page ViewPager2 with fragments picked by tab title. The titles are loaded once
 * from pref_gallery_tabs in the constructor. createFragment then matches the title at a position
 * against the folder and photos tab strings to pick the fragment.
 */
package bottomnav;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.dorviren.common.application.CommonApp;
import com.dorviren.musicophile.R;

import java.util.Arrays;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import java.util.List;

import gallery2.GalleryFragment;

import gallery.bucket.BucketPhotosFragment;

public final class GalleryTabAdapter extends FragmentStateAdapter {
    private List<String> tabNames;

    public GalleryTabAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
        loadTabNames();
    }

    private final Fragment fragmentForTab(int i) {
        List<String> list = this.tabNames;
        // Fails fast with a NullPointerException if the names were never loaded.
        Intrinsics.checkNotNull(list);
        String str = list.get(i);
        if (Intrinsics.areEqual(str, CommonApp.getContext().getString(R.string.tab_name_folder))) {
            return GalleryFragment.Companion.newInstance();
        }
        // The photos title gets a BucketPhotosFragment built with a null argument; every other
        // title falls back to GalleryFragment, the same as the folder tab.
        return Intrinsics.areEqual(str, CommonApp.getContext().getString(R.string.tab_name_photos)) ? BucketPhotosFragment.Companion.newInstance(null) : GalleryFragment.Companion.newInstance();
    }

    private final void loadTabNames() {
        String[] stringArray = CommonApp.getContext().getResources().getStringArray(R.array.pref_gallery_tabs);
        // The list is built from a copy of the resource array, so later changes to the array do
        // not reach it.
        this.tabNames = CollectionsKt.listOf(Arrays.copyOf(stringArray, stringArray.length));
    }

    public final List<String> getTabNames() {
        return this.tabNames;
    }

    @Override
    public int getItemCount() {
        // The count is fixed at 2 whatever the array holds, so pref_gallery_tabs needs at least
        // two entries or get(i) throws.
        return 2;
    }

    @Override
    public Fragment createFragment(int i) {
        return fragmentForTab(i);
    }
}
