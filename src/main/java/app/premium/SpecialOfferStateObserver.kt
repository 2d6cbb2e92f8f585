/*
 * Runs SpecialOfferPriceCollector's load while the view lifecycle is STARTED, cancelling it on
 * stop. observe suspends until that lifecycle is destroyed.
 */
package app.premium

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.project.rbxproject.premium.SpecialOfferActivityFragment

class SpecialOfferStateObserver(private val fragment: SpecialOfferActivityFragment) {

    suspend fun observe() {
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            SpecialOfferPriceCollector(fragment).load()
        }
    }
}
