/*
 * Click listener for the Solfeggio guide screen whose behaviour is fixed at construction by kind:
 * 0 pops back one destination, and every other value navigates along the guide-to-frequency-list
 * action through NavigationUtil.
 */
package app.ui.callbacks

import android.view.View
import androidx.navigation.fragment.findNavController
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.SolfeggioGuideFragment
import navigation.NavigationUtil

class SolfeggioGuideClickListener(
    private val fragment: SolfeggioGuideFragment,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            // navigateUp returns whether it moved, and that result is ignored, so a click at the
            // root of the graph does nothing.
            0 -> fragment.findNavController().navigateUp()
            else -> NavigationUtil.navigate(
                fragment.findNavController(),
                R.id.action_solfeggioGuideFragment_to_freeFullSolfegioFrequencyListFragment,
                null,
                null,
                14,
            )
        }
    }
}
