/*
 * Each time the fragment's view lifecycle reaches STARTED, this starts a fresh
 * ManagePremiumPriceLoader. The loader is cancelled when the lifecycle drops below STARTED.
 */
package app.premium

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.project.rbxproject.premium.ManagePremiumActivityFragment

class ManagePremiumLifecycleLauncher(private val fragment: ManagePremiumActivityFragment) {
    suspend fun launch() {
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            ManagePremiumPriceLoader(fragment).load()
        }
    }
}
