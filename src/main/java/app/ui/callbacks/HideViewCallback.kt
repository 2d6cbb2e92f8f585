package app.ui.callbacks

import android.view.View

/**
 * Written from its caller (the breathing play page at session end): runs after a control has faded
 * out and hides it; [kind] 0 is the only kind used.
 */
class HideViewCallback(private val view: View, private val kind: Int) : Runnable {
    override fun run() {
        view.visibility = View.INVISIBLE
    }
}
