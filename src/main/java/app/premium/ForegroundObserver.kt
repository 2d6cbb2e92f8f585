/*
 * On every onStart of the observed lifecycle, passes launchTask a PendingStartAction wrapping the
 * same ad tracking controller, labelled "app foregrounded".
 */
package app.premium

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.project.rbxproject.premium.MyApplication
import app.consent.AdTrackingController
import app.consent.PendingStartAction

class ForegroundObserver(private val application: MyApplication) : DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) {
        val controller: AdTrackingController = application.adTrackingManager
        controller.launchTask("app foregrounded", PendingStartAction(controller))
    }
}
