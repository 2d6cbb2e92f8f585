package app.ui.callbacks

import androidx.lifecycle.Lifecycle
import com.project.rbxproject.ui.fragments.PremiumFragment
import kotlinx.coroutines.CoroutineScope

class PremiumLifecycleCollector(private val fragment: PremiumFragment) {

    suspend fun collect() {
        val lifecycleOwner = fragment.viewLifecycleOwner
        val state = Lifecycle.State.DESTROYED
        val block: suspend CoroutineScope.() -> Unit = {
            PremiumNetworkCollector(fragment).collect()
        }
        // Passes the view's lifecycle owner, not the fragment's, together with the block that runs
        // PremiumNetworkCollector.
        androidx.lifecycle.Y_2.i(lifecycleOwner, block)
    }
}
