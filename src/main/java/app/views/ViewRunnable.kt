package app.views

import android.view.View

/** Runs one step on [view] later on its queue; [kind] 4 scrolls it back to [value] on y. */
class ViewRunnable(private val view: View, private val value: Int, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            4 -> view.scrollTo(0, value)
        }
    }
}
