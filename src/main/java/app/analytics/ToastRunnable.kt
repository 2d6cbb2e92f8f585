package app.analytics

import android.view.View

/**
 * Mode 0 ends a fade-out; any other mode starts one.
 */
class ToastRunnable(
    val owner: ToastController,
    val mode: Int
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                // End of the fade-out: hide the toast and release the anchor.
                owner.toastView.visibility = View.GONE
                owner.adjustPosition()
            }
            else -> {
                // Toast duration elapsed: start the fade-out.
                owner.hide()
            }
        }
    }
}
