/*
 * Scrolls the fragment's recycler view one pixel to the right about every 16 ms until the given
 * scope is no longer active. Once the first visible item has moved past the left edge, it jumps to
 * the next position.
 */
package app.premium

import androidx.recyclerview.widget.LinearLayoutManager
import com.project.rbxproject.premium.PremiumActivityFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class AutoScrollCoroutine(private val fragment: PremiumActivityFragment) {
    suspend fun scrollLoop(scope: CoroutineScope) {
        if (!scope.isActive) return
        delay(0x10 * 1L)
        while (true) {
            fragment.binding?.recyclerView?.let { rv ->
                val firstVisible = (rv.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                val v = rv.findViewHolderForAdapterPosition(firstVisible)?.itemView
                if (v != null) {
                    rv.scrollBy(1, 0)
                    // With an item width of 100, the jump fires once left reaches -101, one pixel
                    // past fully hidden.
                    if (v.left + 1 <= -v.width) rv.scrollToPosition(firstVisible + 1)
                }
            }
            if (!scope.isActive) break
            delay(0x10L)
        }
    }
}
