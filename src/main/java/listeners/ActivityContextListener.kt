package listeners

import android.content.Context
import androidx.activity.contextaware.OnContextAvailableListener
import app.home.model.OnboardingPrefs
import com.project.rbxproject.Onboarding.OnboardingActivity
import di.ActivityComponentImpl

/**
 * Injects the onboarding activity's fields once its context is available, before its onCreate
 * body runs. [kind] 2 is the onboarding activity, the only kind its caller passes.
 */
class ActivityContextListener(private val target: Any, private val kind: Int) : OnContextAvailableListener {
    override fun onContextAvailable(context: Context) {
        val activity = target as OnboardingActivity
        if (!activity.flag) {
            activity.flag = true
            val component = activity.generatedComponent() as ActivityComponentImpl
            activity.sharedPreferencesManager =
                component.daoProvider.onboardingPrefsProvider.get() as OnboardingPrefs
        }
    }
}
