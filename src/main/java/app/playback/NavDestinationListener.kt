/*
 * Keeps the bottom navigation selection in step with the nav controller. On each destination
 * change it uses the destination id if the activity allows it, otherwise the activity's last
 * active mix index; a null result selects nothing.
 */
package app.playback

import android.os.Bundle
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.project.rbxproject.MainActivity
import androidx.navigation.NavController
import androidx.navigation.NavDestination

class NavDestinationListener(private val activity: MainActivity) : NavController.OnDestinationChangedListener {
    override fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?
    ) {
        val destId = destination.id
        val targetId = if (destId in activity.allowedFragmentIds)
            destId
        else
            activity.findLastActiveMixIndex(controller)

        targetId?.let { id ->
            val nav = activity.binding.bottomNavigation as BottomNavigationView
            // Skips ids absent from the menu or already selected.
            if (nav.menu.findItem(id) != null && nav.selectedItemId != id) {
                activity.isServiceStopping = true
                try {
                    nav.selectedItemId = id
                } finally {
                    activity.isServiceStopping = false
                }
            }
        }
    }
}
