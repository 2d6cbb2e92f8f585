/*
 * Hooked into the activity's context-available callback, it fills the splash activity's onboarding
 * preferences and ad tracking fields from the activity's generated component.
 */
package listeners

import android.content.Context
import androidx.activity.contextaware.OnContextAvailableListener
import app.home.model.OnboardingPrefs
import com.project.rbxproject.WelcomeActivity
import di.ActivityComponentImpl
import tracking.AdTrackingManager

/** Injects the splash screen's fields once its context is available, before its onCreate body. */
class WelcomeActivityInjector(private val activity: WelcomeActivity) : OnContextAvailableListener {
    override fun onContextAvailable(context: Context) {
        // The injected flag makes this run once per activity, so a second context callback does
        // not replace fields already in use.
        if (!activity.injected) {
            activity.injected = true
            val component = activity.generatedComponent() as ActivityComponentImpl
            activity.sharedPreferencesManager =
                component.daoProvider.onboardingPrefsProvider.get() as OnboardingPrefs
            activity.stateHolder = component.daoProvider.adTrackingManagerProvider.get() as AdTrackingManager
        }
    }
}
