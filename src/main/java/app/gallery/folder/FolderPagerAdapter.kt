/*
 * Feeds a ViewPager with one PhotoViewerFragment per list entry, each built from that entry's uri
 * once setFolders has supplied the list. instantiateItem and destroyItem keep a SparseArray of the
 * fragments that are currently alive. getFragment uses that array to hand back the page at a
 * position, or null when that page is not instantiated.
 */
package app.gallery.folder

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.gallery.model.ImageModel
import gallery2.PhotoViewerFragment
import media.ListItem

class FolderPagerAdapter(supportFragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(supportFragmentManager, 1 /* resume only the current fragment */) {
    private var folders: List<ListItem>? = null
    /**
     * Holds only live pages. Entries are added in instantiateItem and dropped in destroyItem
     * before the base class removes the fragment.
     */
    private val fragments: SparseArray<Fragment> = SparseArray()

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        fragments.remove(position)
        super.destroyItem(container, position, `object`)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        fragments.put(position, fragment)
        return fragment
    }

    fun setFolders(list: List<ListItem>) {
        folders = list
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return if (folders != null) (folders!!.size) else 0
    }

    override fun getItemPosition(`object`: Any): Int {
        // POSITION_NONE: pages are rebuilt whenever the data changes
        return -2
    }

    override fun getItem(position: Int): Fragment {
        // Every entry must be an ImageModel, and folders must already be set, because both are
        // forced here without a check.
        val model = folders!![position] as ImageModel
        return PhotoViewerFragment.Companion.newInstance(model.uri)
    }

    fun getFragment(position: Int): Fragment? {
        return fragments[position]
    }

    val items: List<ListItem>?
        get() = this.folders
}
