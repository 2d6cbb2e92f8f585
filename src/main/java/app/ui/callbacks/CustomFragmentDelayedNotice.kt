package app.ui.callbacks

import app.navigation.navigateTo
import com.bumptech.glide.d_2
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.CustomFragment
import kotlinx.coroutines.delay

class CustomFragmentDelayedNotice(private val fragment: CustomFragment) {

    suspend fun run() {
        // Waits 100 ms before animating the FAB group out and navigating.
        delay(100)
        fragment.animateFabGroupOut()
        d_2.l(fragment).navigateTo(R.id.action_rbxCustomize_to_rbxConfigs)
    }
}
