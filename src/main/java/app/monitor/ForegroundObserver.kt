package app.monitor

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/** Marks that the user left the app before home content finished, then stops observing. */
class ForegroundObserver(private val lifecycle: Lifecycle) : DefaultLifecycleObserver {
    /**
     * Only the first stop counts, because the observer removes itself right after.
     */
    override fun onStop(owner: LifecycleOwner) {
        if (!HomeContentTrace.finished.get()) HomeContentTrace.leftAppBeforeContent = true
        lifecycle.removeObserver(this)
    }
}
