/*
 * Launches, in the view lifecycle's scope, a coroutine that collects MusicSoundsCollector2 for the
 * fragment; this function returns right after launching, and lifecycleScope cancels the job when
 * the view is destroyed.
 */
package app.ui.callbacks

import androidx.lifecycle.lifecycleScope
import com.project.rbxproject.ui.fragments.MusicSoundsFragment
import kotlinx.coroutines.launch

internal suspend fun musicSoundsLifecycleCoroutine3(fragment: MusicSoundsFragment) {
    val viewLifecycleOwner = fragment.getViewLifecycleOwner()
    val state = androidx.lifecycle.Lifecycle.State.DESTROYED
    viewLifecycleOwner.lifecycleScope.launch(
        block = {
            MusicSoundsCollector2(
                fragment,
            ).collect()
        },
    )
}
