/*
 * Auto-scrolls the premium carousel in a loop that runs until its coroutine is cancelled. Each
 * tick waits `SCROLL_DELAY_MS` and then moves the `switchTwo` list by `SCROLL_STEP_PX`.
 */
package app.ui.callbacks

import androidx.recyclerview.widget.LinearLayoutManager
import com.project.rbxproject.ui.fragments.PremiumFragment
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

// Scrolls the carousel a pixel per frame and jumps ahead once the first item has left the screen.
suspend internal fun PremiumCarouselAutoScroll(fragment: PremiumFragment) {
    while (coroutineContext.isActive) {
        delay(SCROLL_DELAY_MS)
        // With no binding, the tick is skipped but the loop keeps running, so scrolling resumes if
        // a binding appears.
        val recyclerView = fragment.binding?.switchTwo ?: continue
        // Assumes the list uses a `LinearLayoutManager`; any other layout manager throws
        // `ClassCastException`.
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
        val firstViewHolder = recyclerView.findViewHolderForAdapterPosition(firstVisiblePosition)
        // Skips the tick when the first visible item has no view holder, such as an empty list
        // where the position is -1.
        val firstView = firstViewHolder?.itemView ?: continue
        recyclerView.scrollBy(SCROLL_STEP_PX, 0)
        // Reads `left` after the scroll. With width 200, the jump fires once left + 1 <= -200,
        // that is left <= -201.
        if (firstView.left + SCROLL_STEP_PX <= -firstView.width) {
            recyclerView.scrollToPosition(firstVisiblePosition + 1)
        }
    }
}

private const val SCROLL_DELAY_MS = 16L
private const val SCROLL_STEP_PX = 1
