/*
 * Implements NavController's destination-changed callback; on each navigation it reads the new
 * destination's id.
 */
package app.onboarding2

import android.os.Bundle

/** Destination changed listener for navigation. */
class DestinationChangeListener : androidx.navigation.NavController.OnDestinationChangedListener {
    override fun onDestinationChanged(controller: androidx.navigation.NavController, destination: androidx.navigation.NavDestination, arguments: Bundle?) {
        val destinationId = destination.id
    }
}
