/*
 * Runs ManagePremiumPlanCollector's load whenever the fragment's view is at least STARTED,
 * cancelling it below that and restarting on each return.
 */
package app.premium

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.project.rbxproject.premium.ManagePremiumActivityFragment

class ManagePremiumStateObserver(private val fragment: ManagePremiumActivityFragment) {

    suspend fun observe() {
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            ManagePremiumPlanCollector(fragment).load()
        }
    }
}
