/*
 * Starts the icon crossfade inside Y_2.j with the activity's lifecycle, passing the block's own
 * receiver scope rather than the scope given to invoke.
 */
package app.audio

import android.widget.ImageView
import androidx.lifecycle.Y_2
import kotlinx.coroutines.CoroutineScope

/**
 * Runs [AlphaCrossfadeLauncher] bound to the activity's lifecycle.
 */
class LifecycleAwaitLauncher(
    val handler: MixActionsHandler,
    val saveIcon: ImageView,
    val shareIcon: ImageView,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        Y_2.j(handler.activity.lifecycle) {
            AlphaCrossfadeLauncher(handler, saveIcon, shareIcon)(this)
        }
    }
}
