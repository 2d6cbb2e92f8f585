package app.onboarding2

import android.os.Bundle

/** Destination changed listener for navigation. */
class DestinationChangeListener : E1.q_2 {
    /**
     * This runs on every destination change, returns nothing and changes no state.
     */
    override fun b(controller: E1.F_2, destination: E1.B_2, bundle: Bundle?) {
        val destinationId = destination.e.a
    }
}
