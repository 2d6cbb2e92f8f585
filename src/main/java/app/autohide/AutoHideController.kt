package app.autohide

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Written from its callers (the breathing play page, its volume controller and click handlers):
 * hides the page's controls [views] after [HIDE_DELAY_MS] without a touch, while [canHide] says
 * the session runs. [onShow] refreshes the controls when they come back, [onRevealExtra] shows the
 * volume panel with them. The job runs in [owner]'s lifecycle scope.
 */
class AutoHideController(
    val owner: LifecycleOwner,
    val views: List<View>,
    private val canHide: () -> Any,
    private val onShow: () -> Any,
    private val onRevealExtra: () -> Any,
) {
    var hideJob: Job? = null
    var isPaused = false
    var revealed = true

    fun start() {
        hideJob?.cancel()
        isPaused = false
        hideJob = owner.lifecycleScope.launch {
            delay(HIDE_DELAY_MS)
            if (canHide() == true) {
                views.forEach { it.animate().alpha(0f).setDuration(FADE_MS).start() }
                revealed = false
            }
        }
    }

    /** A touch: the controls show and the countdown to hiding starts again. */
    fun restart() {
        show()
        start()
    }

    fun resetTimer() = restart()

    fun reset() = restart()

    /** Shows the controls and keeps them until the next restart. */
    fun hold() {
        cancel()
        show()
    }

    fun show() {
        views.forEach { it.animate().alpha(1f).setDuration(FADE_MS).start() }
        if (!revealed) onReveal()
        revealed = true
    }

    fun canReveal(): Boolean = !revealed

    fun onReveal() {
        onShow()
        onRevealExtra()
    }

    fun cancel() {
        hideJob?.cancel()
        hideJob = null
    }

    fun stop() {
        cancel()
        isPaused = true
    }

    companion object {
        const val HIDE_DELAY_MS = 5000L
        const val FADE_MS = 300L
    }
}
