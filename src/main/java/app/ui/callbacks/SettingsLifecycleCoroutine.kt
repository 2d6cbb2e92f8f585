/*
 * Runs a block creating a SettingsSubscriptionCoroutine each time the settings view lifecycle
 * reaches STARTED, cancelling it below STARTED; the call suspends until the lifecycle is
 * destroyed.
 */
package app.ui.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.project.rbxproject.ui.fragments.SettingsFragment
import kotlinx.coroutines.CoroutineScope

class SettingsLifecycleCoroutine(private val fragment: SettingsFragment) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            SettingsSubscriptionCoroutine(fragment)
        }
    }
}
