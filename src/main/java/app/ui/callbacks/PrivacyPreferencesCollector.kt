/*
 * Collects the ad tracking manager's state holder and hands each state to a LambdaDispatcher bound
 * to the fragment.
 */
package app.ui.callbacks

import app.callbacks2.LambdaDispatcher
import com.project.rbxproject.ui.fragments.PrivacyPreferencesFragment

class PrivacyPreferencesCollector(private val fragment: PrivacyPreferencesFragment) {

    suspend operator fun invoke() {
        val s = this
        val fragment = s.fragment
        val trackingManager = fragment.adTrackingManager
        val stateFlow = trackingManager.stateHolder

        val renderer = LambdaDispatcher(7, fragment)
        // The call does not return while the flow keeps running.
        stateFlow.collect(renderer)
    }
}
