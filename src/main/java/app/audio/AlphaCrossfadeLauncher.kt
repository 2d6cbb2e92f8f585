package app.audio

import android.widget.ImageView
import kotlin.jvm.internal.H_2
import kotlinx.coroutines.CoroutineScope

/**
 * Collects the mix save state and crossfades the save and share icons on each change.
 */
class AlphaCrossfadeLauncher(
    val handler: MixActionsHandler,
    val saveIcon: ImageView,
    val shareIcon: ImageView,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Each collection gets its own holder, so one collection's last save state never reaches
        // another.
        val priorJob = H_2(0)
        handler.mixPlayer.stateView.value.collect(
            AlphaCrossfadeCollector(saveIcon, handler, priorJob, shareIcon),
        )
    }
}
