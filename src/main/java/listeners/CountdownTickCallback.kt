package listeners

import countdown.CountdownController

/**
 * Written from its caller (the breathing play page, kind 10): each tick of the get-ready
 * countdown stores the whole seconds left and shows them in the instructions label.
 */
class CountdownTickCallback(private val kind: Int, private val controller: CountdownController) : (Long) -> Unit {
    override fun invoke(millisUntilFinished: Long) {
        val seconds = millisUntilFinished / 1000L
        controller.secondsLeft = seconds
        if (seconds > 0L) {
            controller.instructionsTextView.text = seconds.toString()
        }
    }
}
