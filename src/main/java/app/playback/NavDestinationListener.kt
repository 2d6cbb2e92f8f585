package app.playback

import android.os.Bundle
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.project.rbxproject.MainActivity
import E1.B_2
import E1.F_2
import E1.q_2

class NavDestinationListener(private val activity: MainActivity) : q_2 {
    override fun b(
        controller: F_2,
        destination: B_2,
        arguments: Bundle?
    ) {
        val destId = destination.e.a
        // Destinations outside allowedFragmentIds fall back to the last active mix entry; a null
        // result leaves the bottom bar unchanged.
        val targetId = if (destId in activity.allowedFragmentIds)
            destId
        else
            activity.findLastActiveMixIndex(controller)

        targetId?.let { id ->
            val nav = activity.binding.bottomNavigation as BottomNavigationView
            // Ids missing from the menu, and the item already selected, are skipped.
            if (nav.menu.findItem(id) != null && nav.selectedItemId != id) {
                // The flag is set only around this programmatic selection; finally clears it even
                // if the setter throws.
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
