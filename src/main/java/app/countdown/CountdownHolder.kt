package app.countdown

import android.view.View
import android.widget.TextView

/**
 * Written from its caller (the skip countdown tick, sheets.CallbackDispatcher kind 10): the seconds
 * left, the label that shows them, the button that pulses on every tick and the container hidden
 * at zero.
 */
class CountdownHolder(
    val label: TextView,
    val button: View,
    val container: Any?,
) {
    var seconds: Long = 0L
}
