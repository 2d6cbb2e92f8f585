/*
 * After a 100 ms delay, animates the fab group out and navigates to the custom soundscape
 * destination; cancellation during the delay skips both steps.
 */
package app.ui.callbacks

import androidx.navigation.fragment.findNavController
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.CustomFragment
import kotlinx.coroutines.delay

class CustomFragmentAltDelayedNotice(private val fragment: CustomFragment) {

    suspend fun run() {
        delay(100)
        fragment.animateFabGroupOut()
        fragment.findNavController().navigate(R.id.action_rbxCustomize_to_b2Customsoundscape)
    }
}
