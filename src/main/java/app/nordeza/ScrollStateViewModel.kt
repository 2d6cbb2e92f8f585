/*
 * Keeps list, nested scroll and app bar positions in a SavedStateHandle so they survive process
 * recreation. Save methods write keyed values, and restore methods read them back with 0 as the
 * default and post the work to the views instead of applying it at once.
 */
package app.nordeza

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.views.ViewRunnable
import com.google.android.material.appbar.AppBarLayout

public class ScrollStateViewModel(public val savedState: SavedStateHandle) : ViewModel() {
    /**
     * Check if we have saved scroll state to restore.
     */
    public fun hasSavedScrollState(): Boolean = savedState.contains("scroll_y") ||
        savedState.contains("app_bar_offset") ||
        savedState.contains("recycler_scroll_position")

    /**
     * Restore scroll state for RecyclerView.
     */
    public fun restoreScrollState(recyclerView: RecyclerView?, appBar: AppBarLayout?) {
        // Any one of the three keys is enough, so a saved nested scroll alone still restores a
        // RecyclerView to position 0, offset 0.
        if (!hasSavedScrollState()) return

        val scrollPosition = savedState.get<Int>("recycler_scroll_position") ?: 0
        val scrollOffset = savedState.get<Int>("recycler_scroll_offset") ?: 0
        val appBarOffset = savedState.get<Int>("app_bar_offset") ?: 0

        // A saved offset of 0 or more means expanded and a negative one collapsed, e.g. -120 posts
        // setExpanded(false) without animation; a missing key counts as 0, so expanded.
        appBar?.post(AppBarExpander(1, appBar, appBarOffset >= 0))

        recyclerView?.post(RecyclerScroller(recyclerView, scrollPosition, scrollOffset))
    }

    /**
     * Restore scroll state for NestedScrollView.
     */
    public fun restoreNestedScroll(nestedScrollView: NestedScrollView?, appBar: AppBarLayout?) {
        if (!hasSavedScrollState()) return

        val scrollY = savedState.get<Int>("scroll_y") ?: 0
        val appBarOffset = savedState.get<Int>("app_bar_offset") ?: 0

        appBar?.post(AppBarExpander(0, appBar, appBarOffset >= 0))

        nestedScrollView?.post(ViewRunnable(nestedScrollView, scrollY, 4))
    }

    /**
     * Save RecyclerView scroll position and offset.
     */
    public fun saveRecyclerScroll(recyclerView: RecyclerView?) {
        recyclerView?.let {
            (it.layoutManager as? LinearLayoutManager)?.let { layoutManager ->
                val position = layoutManager.findFirstVisibleItemPosition()
                savedState["recycler_scroll_position"] = position
                // This reads back the position just stored. For an empty list
                // findFirstVisibleItemPosition gives -1, no view is found, and the offset becomes
                // 0.
                val scrollPosition = savedState.get<Int>("recycler_scroll_position") ?: 0
                val offset = layoutManager.findViewByPosition(scrollPosition)?.top ?: 0
                savedState["recycler_scroll_offset"] = offset
            }
        }
    }

    /**
     * Save NestedScrollView scroll Y position.
     */
    public fun saveNestedScroll(nestedScrollView: NestedScrollView?) {
        nestedScrollView?.let {
            savedState["scroll_y"] = it.getScrollY()
        }
    }

    /**
     * Save AppBarLayout offset.
     */
    public fun saveAppBarOffset(offset: Int) {
        // Restores use only the sign: a negative value collapses the app bar, and anything else
        // expands it.
        savedState["app_bar_offset"] = offset
    }
}
