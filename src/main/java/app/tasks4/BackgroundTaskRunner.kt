/*
 * Runnable that acts on key. For 10 it scales a CountdownHolder's button back to full size over
 * 150 ms. For 11 it fades out a FadingDialog's content view. Any other key does nothing.
 */
package app.tasks4

import android.view.View
import app.analytics.FadingDialog
import app.countdown.CountdownHolder

/**
 * Runs one of several small tasks, chosen by [key], against [enrichment].
 */
class BackgroundTaskRunner(

    val key: Int,

    val enrichment: Any): Runnable {

    override fun run() {
        when (key) {
            10 -> {

                // The cast throws if enrichment is not the type this key expects.
                val view = (enrichment as CountdownHolder).button as View

                view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150L).start()
            }
            11 -> {

                enrichment as FadingDialog

                enrichment.fadeOut(enrichment.contentView)
            }
        }
    }
}
