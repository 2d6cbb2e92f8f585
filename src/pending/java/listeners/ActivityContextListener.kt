package listeners

import android.content.Context
import androidx.activity.contextaware.OnContextAvailableListener
import tracking.AdTrackingManager
import app.home.model.OnboardingPrefs
import com.project.rbxproject.Onboarding.OnboardingActivity
import com.project.rbxproject.WelcomeActivity
import di.ActivityComponentImpl

/**
 * Injects an activity's fields once its context is available, before its onCreate body runs.
 * [kind] says which activity [target] is: 1 the splash screen, 2 onboarding.
 */
class ActivityContextListener(private val target: Any, private val kind: Int) : OnContextAvailableListener {
    override fun onContextAvailable(context: Context) {
        when (kind) {
            1 -> {
                val activity = target as WelcomeActivity
                if (!activity.injected) {
                    activity.injected = true
                    val component = activity.generatedComponent() as ActivityComponentImpl
                    activity.sharedPreferencesManager =
                        component.daoProvider.onboardingPrefsProvider.get() as OnboardingPrefs
                    activity.stateHolder =
                        component.daoProvider.adTrackingManagerProvider.get() as AdTrackingManager
                }
            }
            else -> {
                val activity = target as OnboardingActivity
                if (!activity.flag) {
                    activity.flag = true
                    val component = activity.generatedComponent() as ActivityComponentImpl
                    activity.sharedPreferencesManager =
                        component.daoProvider.onboardingPrefsProvider.get() as OnboardingPrefs
                }
            }
        }
    }
}
