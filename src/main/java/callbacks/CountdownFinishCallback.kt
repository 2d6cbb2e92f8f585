package callbacks

import android.view.View
import countdown.CountdownController

/**
 * Written from its caller (the breathing play page, kind 28): the get-ready countdown ended: its
 * label goes, the timer is dropped and the page's finish action starts the session.
 */
class CountdownFinishCallback(private val kind: Int, private val controller: CountdownController) : () -> Unit {
    override fun invoke() {
        controller.countdownLabelTextView.visibility = View.GONE
        controller.timer = null
        controller.onFinished()
    }
}
