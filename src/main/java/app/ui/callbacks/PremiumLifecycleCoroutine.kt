/*
 * Reloads premium status whenever the fragment's view starts and cancels the load on stop; it
 * suspends until the view is destroyed.
 */
package app.ui.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.project.rbxproject.ui.fragments.PremiumFragment

suspend fun PremiumFragment.runPremiumLifecycle() {
    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) { PremiumStatusLoader(this@runPremiumLifecycle).load() }
}
