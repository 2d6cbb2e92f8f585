/*
 * Handles clicks on the entrainment guide screen, where branch picks the navigation: 0 opens the
 * paywall, 1 goes back up, and any other number opens the subliminal screen.
 */
package app.ui.callbacks

import android.view.View
import androidx.navigation.fragment.findNavController
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.NordezaEntrainmentGuideFragment

class NordezaGuideClickListener(
    private val fragment: NordezaEntrainmentGuideFragment,
    private val branch: Int,
) : android.view.View.OnClickListener{
    /**
     * The clicked view is ignored; only branch decides the outcome.
     */
    override fun onClick(p1: View?) {
        when (branch) {
            0 -> fragment.findNavController().navigate(R.id.action_guide_to_paywall)
            1 -> {fragment.findNavController().navigateUp()
            }
            else -> {fragment.findNavController().navigate(R.id.action_guide_to_subliminal)
            }
        }

    }
}
