/*
 * Page count and contents come straight from the list given to setCategories: there are no pages
 * while it is null or empty, and page i is built from element i.
 */
package selbero.ui;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.dorviren.musicophile.selbero.model.BaseCategoryUIData;

import java.util.List;

/**
 * Pager adapter with one OnlineCategoryVideosFragment per category; setCategories replaces the list and
 * refreshes all pages.
 */
public final class CategoryPagerAdapter extends FragmentStateAdapter {
    /**
     * Holds the caller's list reference itself, not a copy, and is null until setCategories.
     */
    private List<? extends BaseCategoryUIData> categories;

    public final void setCategories(List<? extends BaseCategoryUIData> categories) {
        this.categories = categories;
        // The whole list may change, so every page is invalidated rather than single items.
        notifyDataSetChanged();
    }

    public CategoryPagerAdapter(Fragment fm) {
        super(fm);
    }

    @Override
    public int getItemCount() {
        List<? extends BaseCategoryUIData> current = categories;
        int count = 0;
        if (current != null && !current.isEmpty()) {
            count = current.size();
        }
        return count;
    }

    @Override
    public Fragment createFragment(int position) {
        return OnlineCategoryVideosFragment.Factory.newInstance(categories.get(position));
    }
}
