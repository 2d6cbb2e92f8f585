/*
 * Runs the fragment's subscription job while its view lifecycle is at least STARTED, cancelling it
 * on stop and starting it again on the next start.
 */
package app.ui.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.project.rbxproject.ui.fragments.ManageSubscriptionFragment
import kotlinx.coroutines.CoroutineScope

class ManageSubscriptionCoroutine(val fragment: ManageSubscriptionFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        val lifecycleOwner = fragment.viewLifecycleOwner
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) { fragment.manageSubscriptionLifecycleJob() }
    }
}
