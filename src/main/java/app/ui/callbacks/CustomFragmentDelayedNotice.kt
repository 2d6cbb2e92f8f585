/*
 * Waits 100 ms, animates the fab group out, then navigates to the configs destination; cancelling
 * during the wait skips both steps.
 */
package app.ui.callbacks

import androidx.navigation.fragment.findNavController
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.CustomFragment
import kotlinx.coroutines.delay

class CustomFragmentDelayedNotice(private val fragment: CustomFragment) {

    suspend fun run() {
        delay(100)
        fragment.animateFabGroupOut()
        fragment.findNavController().navigate(R.id.action_rbxCustomize_to_rbxConfigs)
    }
}
