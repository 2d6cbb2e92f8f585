/*
 * Handles clicks on the how-to-use screen, with the action code choosing the route. ACTION_BACK
 * pops one destination through navigateUp. Any other value navigates to the home fragment through
 * NavigationUtil with no arguments.
 */
package app.ui.callbacks

import android.view.View
import androidx.navigation.fragment.findNavController
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.HowToUseFragment
import navigation.NavigationUtil

class HowToUseClickListener(
    private val fragment: HowToUseFragment,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            ACTION_BACK -> {
                val navController = fragment.findNavController()
                navController.navigateUp()
            }

            else -> {
                NavigationUtil.navigate(fragment.findNavController(), R.id.action_howToUseFragment_to_homeFragment, null)
            }
        }
    }

    companion object {
        /**
         * Zero is the only code with its own branch; every other value takes the home route.
         */
        const val ACTION_BACK: Int = 0
    }
}
