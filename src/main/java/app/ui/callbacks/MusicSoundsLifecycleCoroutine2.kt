/*
 * While the view lifecycle is at least STARTED, repeatOnLifecycle runs a block creating a
 * MusicSoundsFlowCoroutine, restarting it on every return to STARTED.
 */
package app.ui.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.project.rbxproject.ui.fragments.MusicSoundsFragment
import kotlinx.coroutines.CoroutineScope

class MusicSoundsLifecycleCoroutine2(private val fragment: MusicSoundsFragment) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            MusicSoundsFlowCoroutine(fragment)
        }
    }
}
