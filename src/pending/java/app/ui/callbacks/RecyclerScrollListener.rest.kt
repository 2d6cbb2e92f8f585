// Kind 1 of app.ui.callbacks.RecyclerScrollListener (src/main/java/app/ui/callbacks/RecyclerScrollListener.kt), kept
// here out of the build: it is RecyclerView's own fast-scroller listener (androidx.recyclerview.widget.FastScroller,
// package-private in the library, its fields under R8 names), merged into the bag; no project code builds kind 1.
// Move it back into onScrolled (with import androidx.recyclerview.widget.FastScroller) if the library class is ever
// reachable.
package app.ui.callbacks

// override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) { when (kind) {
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
// } }
