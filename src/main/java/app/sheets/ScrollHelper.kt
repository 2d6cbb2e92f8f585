package app.sheets

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Written from its caller (the fade-out sound sheet): brings a row to [offsetPx] below the list's top. */
object ScrollHelper {
    fun scrollToPositionWithOffset(list: RecyclerView, position: Int, offsetPx: Int) {
        (list.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(position, offsetPx)
    }
}
