package layout

import android.view.View

/** Runs [block] once, on the next layout pass of the view it is added to, then removes itself. */
class OnLayoutChangeRunner(private val kind: Int, private val block: () -> Any?) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
    ) {
        v.removeOnLayoutChangeListener(this)
        block()
    }
}
