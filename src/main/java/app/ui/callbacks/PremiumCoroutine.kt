package app.ui.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.project.rbxproject.ui.fragments.PremiumFragment

/**
 * Runs premiumFlowCombiner through repeatOnLifecycle on the fragment's view lifecycle owner.
 */
internal suspend fun premiumCoroutine(fragment: PremiumFragment) {
    // Collection is bound to the view lifecycle owner, not the fragment's lifecycle.
    fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        PremiumFlowCombiner(fragment)
    }
}
