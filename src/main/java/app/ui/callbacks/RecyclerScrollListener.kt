package app.ui.callbacks

import androidx.recyclerview.widget.FastScroller
import androidx.recyclerview.widget.RecyclerView
import adapters.ExploreInsightsAdapter
import adapters.FeaturePreviewAdapter
import app.sectionlist.SectionAdapter
import com.project.rbxproject.ui.fragments.AllQuotesFragment

/**
 * Scroll listener shared by several owners.
 * [kind] selects the branch in onScrolled; [target] is the owner.
 */
internal class RecyclerScrollListener(
    val kind: Int,
    val target: Any,
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) { when (kind) {
        0 -> { (target as AllQuotesFragment).updateScrollOffset(dy)
        } 
        1 -> { val horizontalScrollOffset = recyclerView.computeHorizontalScrollOffset()
        val verticalScrollOffset = recyclerView.computeVerticalScrollOffset()
        val sb = (target as FastScroller)

        val computeVerticalScrollRange = sb.s.computeVerticalScrollRange()
        val realVerticalExtent = sb.r
        // True only when the range exceeds the visible extent and the extent is at least sb.a.
        sb.t = computeVerticalScrollRange - realVerticalExtent > 0 && realVerticalExtent >= sb.a

        val computeHorizontalScrollRange = sb.s.computeHorizontalScrollRange()
        val realHorizontalExtent = sb.q
        sb.u = computeHorizontalScrollRange - realHorizontalExtent > 0 && realHorizontalExtent >= sb.a

        val isVertical = sb.t
        val isHorizontal = sb.u
        // With neither axis qualifying, sb.l(0) is called only if sb.v is not already 0, and no
        // position is computed.
        if (!isVertical && !isHorizontal) {
            if (sb.v != 0) {
                sb.l(0)
            }
            return
        }
        if (isVertical) {
            val height = realVerticalExtent.toFloat()
            // Example: extent 1000, offset 500, range 4000 gives 1000 * (500 + 500) / 4000 = 250.
            sb.l =
                (height * (height / 2f + verticalScrollOffset) / computeVerticalScrollRange).toInt()
            sb.k =
                minOf(realVerticalExtent, realVerticalExtent * realVerticalExtent / computeVerticalScrollRange)
        }
        if (isHorizontal) {
            val width = realHorizontalExtent.toFloat()
            sb.o =
                (width * (width / 2f + horizontalScrollOffset) / computeHorizontalScrollRange).toInt()
            sb.n =
                minOf(realHorizontalExtent, realHorizontalExtent * realHorizontalExtent / computeHorizontalScrollRange)
        }
        // sb.l(1) is called only when sb.v is 0 or 1; other values are left as they are.
        if (sb.v == 0 || sb.v == 1) {
            sb.l(1)
        }
        } 
        // When the layout manager is missing or returns no state, nothing is saved for this key.
        2 -> { recyclerView.layoutManager?.onSaveInstanceState()?.let { state ->
            // Per-key scroll memory on the adapter; each section keeps its own position.
            (target as FeaturePreviewAdapter).scrollState.save((target).sectionKey, state) }
        } 
        3 -> { recyclerView.layoutManager?.onSaveInstanceState()?.let { state ->
            // Per-key scroll memory on the adapter; each section keeps its own position.
            (target as ExploreInsightsAdapter).scrollState.save((target).sectionKey, state) }
        } 
        else -> { recyclerView.layoutManager?.onSaveInstanceState()?.let { state ->
            // Per-key scroll memory on the adapter; each section keeps its own position.
            (target as SectionAdapter).scrollState.save((target).sectionKey, state) }
        } 
    } }
}
