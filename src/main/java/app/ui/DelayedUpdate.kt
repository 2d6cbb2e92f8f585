/*
 * Applies a queued MixesAdapter update only while its timestamp still equals the owner's
 * updateCounter, so stale updates are dropped. On the main thread it refreshes item names and
 * schedules a scroll back to the start; on other threads it hands the work to the main looper.
 */
package app.ui

import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import app.recentactivity.RecentActivityEntry

class DelayedUpdate(val timestamp: Long, val owner: MixesAdapter, label: String, val list: List<RecentActivityEntry>, val recyclerView: RecyclerView?) : Runnable {
    override fun run() {
        if (timestamp != owner.updateCounter) {
            return
        }

        val mainLooper = Looper.getMainLooper()
        val isMainThread = Looper.myLooper() == mainLooper
        if (isMainThread) {
            owner.refreshItemNames()

            if (!list.isEmpty() && recyclerView != null) {
                recyclerView.post(ScrollRunnable(recyclerView, list, 0))
            }
        } else {
            Handler(mainLooper).post(DispatchRunnable(owner, list, recyclerView, 0))
        }
    }
}
