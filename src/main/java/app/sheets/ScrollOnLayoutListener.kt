package app.sheets

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Written from its caller: scrolls [list] to [position] once, after its next layout pass. */
class ScrollOnLayoutListener(
    private val list: RecyclerView,
    private val position: Int,
    private val offsetPx: Int,
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        list.removeOnLayoutChangeListener(this)
        ScrollHelper.scrollToPositionWithOffset(list, position, offsetPx)
    }
}
