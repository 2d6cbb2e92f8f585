/*
 * Runs PremiumNetworkCollector only while the fragment's view lifecycle is at least STARTED.
 * repeatOnLifecycle cancels that collection on stop, restarts it on each start, and returns once
 * the view is destroyed.
 */
package app.ui.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.project.rbxproject.ui.fragments.PremiumFragment
import kotlinx.coroutines.CoroutineScope

class PremiumLifecycleCollector(private val fragment: PremiumFragment) {

    suspend fun collect() {
        val lifecycleOwner = fragment.viewLifecycleOwner
        val state = Lifecycle.State.STARTED
        val block: suspend CoroutineScope.() -> Unit = {
            PremiumNetworkCollector(fragment).collect()
        }
        lifecycleOwner.repeatOnLifecycle(state, block)
    }
}
