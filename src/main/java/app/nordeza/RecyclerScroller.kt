/*
 * Runnable that scrolls so the item at position sits offset from the list's start edge; it does
 * nothing unless the layout manager is a LinearLayoutManager.
 */
package app.nordeza

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class RecyclerScroller(val recyclerView: RecyclerView, val position: Int, val offset: Int) : Runnable {
    override fun run() {
        (recyclerView.getLayoutManager() as? LinearLayoutManager)?.scrollToPositionWithOffset(position, offset)
    }
}
