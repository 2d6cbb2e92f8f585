/*
 * Waits 50 ms before touching the view, then runs a 150 ms fade from alpha 0 to 1. The whole call
 * is a suspend function, so it runs inside the caller's coroutine.
 */
package app.ui.callbacks

import android.view.View
import com.project.rbxproject.ui.fragments.SessionBeatSearchFragment
import kotlinx.coroutines.delay

// Fades the progress view in unless it is already fully shown.
internal suspend fun SessionBeatSearchFragment.fadeInSearchProgress() {
    delay(50)
    // binding is force-unwrapped, so if the view is gone after the delay this throws.
    val progressView = binding!!.searchProgressIndicator
    // Cancelling first stops any running animation. A fade that is cut off leaves alpha below 1,
    // so the check below restarts it from 0.
    progressView.animate().cancel()
    if (progressView.visibility != View.VISIBLE || progressView.alpha != 1f) {
        progressView.alpha = 0f
        progressView.visibility = View.VISIBLE
        progressView.animate().alpha(1f).setDuration(150).start()
    }
}
