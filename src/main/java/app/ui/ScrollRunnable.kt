package app.ui

import androidx.recyclerview.widget.RecyclerView
import app.recentactivity.RecentActivityEntry

class ScrollRunnable(val recyclerView: RecyclerView, val list: List<RecentActivityEntry>, val step: Int) : Runnable {
    override fun run() {
        // Steps 0 and 1 repost themselves as steps 2 and 3, so scrollToPosition(0) runs one message later on the
        // view's queue.
        when (step) {
            0 -> {
                recyclerView.post(ScrollRunnable(recyclerView, list, 2))
            }
            1 -> {
                recyclerView.post(ScrollRunnable(recyclerView, list, 3))
            }
            2 -> {
                recyclerView.scrollToPosition(0)
            }
            else -> {
                recyclerView.scrollToPosition(0)
            }
        }
    }
}
