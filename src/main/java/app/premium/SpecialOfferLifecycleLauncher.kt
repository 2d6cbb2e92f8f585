/*
 * Combines the special offer flows only while the fragment's view is STARTED or later. Each
 * restart builds a fresh combiner and collection.
 */
package app.premium

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.project.rbxproject.premium.SpecialOfferActivityFragment

class SpecialOfferLifecycleLauncher(private val fragment: SpecialOfferActivityFragment) {

    suspend fun launch() {
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            SpecialOfferFlowCombiner(fragment).combineFlows()
        }
    }
}
