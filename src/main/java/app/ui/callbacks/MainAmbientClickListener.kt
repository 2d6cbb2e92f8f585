/*
 * Handles two click actions for MainAmbientFragment. Action 0 opens the premium gate with fixed
 * source and location labels. Any other action toggles the grid layout setting.
 */
package app.ui.callbacks

import android.view.View
import com.project.rbxproject.MainActivity
import com.project.rbxproject.ui.fragments.MainAmbientFragment

class MainAmbientClickListener(private val fragment: MainAmbientFragment, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            // Nothing happens if the fragment is detached or its activity is not a MainActivity.
            0 -> {
                (fragment.activity as? MainActivity)?.showPremiumGate(
                    source = "Ambient Fragment",
                    upgradeCopyVariant = fragment.entryCopy.currentVariantId(),
                    location = "Ambient Upgrade Button",
                    content_title = "Ambient Upgrade Button"
                )
            }

            else -> {
                // A null value counts as not enabled, so the first toggle turns the grid on. Each
                // branch sets the value first and then saves it under IS_GRID_LAYOUT.
                if (fragment.viewModel.gridLayoutEnabled.value == true) {
                    fragment.viewModel.gridLayoutEnabled.value = false
                    fragment.viewModel.sharedPreferencesManager.putBoolean("IS_GRID_LAYOUT", false)
                } else {
                    fragment.viewModel.gridLayoutEnabled.value = true
                    fragment.viewModel.sharedPreferencesManager.putBoolean("IS_GRID_LAYOUT", true)
                }
            }
        }
    }
}
