/*
 * A RecyclerView that, once attached, searches its ancestors for a ViewPager2 and toggles that
 * pager's user input during touches. A down press turns off pager swiping so the list scrolls. A
 * horizontal drag past the last or first fully visible item hands control back to the pager, and
 * up or cancel turns pager input back on. With no pager ancestor, touches pass straight through.
 */
package com.dorviren.common.utils

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

class RecyclerViewInViewPager(context: Context, attrs: AttributeSet?) :
    RecyclerView(context, attrs) {

    private var viewPager: ViewPager2? = null
    private var touchStartX = -1f

    /**
     * Walks up the parent chain recursively, starting with the view itself, and stores and returns
     * the first ViewPager2 found, or null once a parent is not a View.
     */
    private fun findViewPager(view: View?): View? {
        if (view is ViewPager2) {
            viewPager = view
        } else if (view == null) {
            return null
        } else {
            return findViewPager(view.parent as? View)
        }
        return view
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val viewPager = viewPager ?: return super.dispatchTouchEvent(ev)

        when (ev.action) {
            MotionEvent.ACTION_DOWN -> { // disable viewPager
                touchStartX = ev.x
                viewPager.isUserInputEnabled = false
            }
            MotionEvent.ACTION_MOVE -> { // re-enable viewPager when swiping past the first or last item
                // touchStartX starts at -1, so moves are ignored until a down at a positive x has
                // been seen. For example, a start of 300 and a current x of 200 give a diff of
                // 100, a leftward drag that needs the last item fully visible.
                if (touchStartX > 0) {
                    val diff = touchStartX - ev.x
                    if (layoutManager is LinearLayoutManager) {
                        val isLast =
                            adapter?.itemCount?.let { (layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition() == it - 1 } == true
                        val isFirst = (layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition() == 0
                        if (diff > 0 && isLast) {
                            viewPager.isUserInputEnabled = true
                        } else if (diff < 0 && isFirst) {
                            viewPager.isUserInputEnabled = true
                        }
                    }
                }
            }
            // ACTION_CANCEL is handled like an up, so a cancelled gesture re-enables the pager
            // as well.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> { // reenable viewPager
                viewPager.isUserInputEnabled = true
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Looked up on attach so the pager is cached before touches arrive.
        viewPager = findViewPager(this) as? ViewPager2
    }
}
