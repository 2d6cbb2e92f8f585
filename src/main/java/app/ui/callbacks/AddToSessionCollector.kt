/*
 * Routes each flow value into the add-to-session fragment, and the value's type depends on kind.
 * Kind 0 takes a list of items plus a flag, then updates the action view, the page adapter and the
 * page indicator. Kind 1 updates the adapter's pro flag, and any other kind updates the selected
 * and active ids. Adapter refreshes use named payloads, so rows rebind in place instead of the
 * whole list being reset.
 */
package app.ui.callbacks

import android.view.View
import android.widget.LinearLayout
import app.flow2.FlowSink
import app.tasks.SwitchRunnable
import com.project.rbxproject.Data.SessionCustomItem
import com.project.rbxproject.ui.custom.FisheyePageIndicator
import com.project.rbxproject.ui.fragments.AddToThisSessionFragment

class AddToSessionCollector(
    val fragment: AddToThisSessionFragment,
    val kind: Int,
) : FlowSink {
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                val pair = value as Pair<List<SessionCustomItem>, Boolean>
                val (items, leastUsed) = pair
                // The action view shows only when the flag is true and the list is empty: (empty,
                // true) shows it, while (one item, true) and (empty, false) hide it.
                val customLeastUsed = leastUsed && items.isEmpty()
                val b = fragment.binding!!
                (b.actionView as LinearLayout).visibility = if (customLeastUsed) View.VISIBLE else View.GONE
                fragment.pageAdapter.submitList(items, SwitchRunnable(fragment, 16, items))
                (fragment.binding!!.overlayView as FisheyePageIndicator).setPageCount(items.size)
            }
            1 -> {
                val isPro = value as Boolean
                val adapter = fragment.pageAdapter
                // Rows are rebound only when the status actually flips, so repeated emissions of
                // the same value cost nothing.
                if (adapter.isPro != isPro) {
                    adapter.isPro = isPro
                    adapter.notifyItemRangeChanged(0, adapter.itemCount, "pro_status_changed")
                }
            }
            else -> {
                val currentSession = value as List<SessionCustomItem>
                val sessionIds = currentSession.mapNotNull { it.contentId }.toSet()
                // The first item's contentId is the active one, and an empty list gives a null
                // active id and an empty selection set.
                val activeSessionId = currentSession.firstOrNull()?.contentId
                val adapter = fragment.pageAdapter
                adapter.activeId = activeSessionId
                adapter.selectedIds = sessionIds
                adapter.notifyItemRangeChanged(0, adapter.itemCount, "selection_changed")
            }
        }
    }
}
