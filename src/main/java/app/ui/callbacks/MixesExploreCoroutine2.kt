package app.ui.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.project.rbxproject.ui.fragments.MixesExploreFragment
import kotlinx.coroutines.CoroutineScope

/**
 * Runs MixesExploreFlowCollector through repeatOnLifecycle on the fragment's view lifecycle owner.
 */
internal suspend fun CoroutineScope.mixesExploreCoroutine2(fragment: MixesExploreFragment) {
    // The collector is tied to the view lifecycle owner rather than the fragment's own lifecycle.
    fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        MixesExploreFlowCollector(fragment)
    }
}
