/*
 * Maps the integer index fixed at construction to one value or side effect, so one class can serve
 * as many different zero-argument callbacks. Each invoke re-runs the chosen branch, and nothing is
 * cached between calls.
 */
package app.nordeza.ui

import android.os.Handler
import android.os.Looper
import app.copy.ExperimentKillSwitches
import app.logging.Log2
import androidx.navigation.NavOptions as NavTransitionOptions
import app.onboarding2.OnboardingSoundBed
import app.onboarding2.OnboardingStep
import kotlin.random.Random as RandomSource
import com.appsflyer.AppsFlyerLib
import com.project.rbxproject.MainActivity
import com.project.rbxproject.ui.custom.SwipeDismissLayout
import java.util.Locale

class LazyValueProvider(private val index: Int) : Function0<Any?> {

    /**
     * Any index not listed, such as 2, 3 or 5 to 10, falls to the last branch and reads the
     * "ob_heard_from_force_off" kill switch.
     */
    override fun invoke(): Any = when (index) {
        0 -> { false }
        1 -> { Unit }
        4 -> Handler(Looper.getMainLooper())
        // Each layer is cast to OnboardingStep and stopped before the paused flag is cleared, so a
        // layer of another type throws ClassCastException and the flag stays as it was.
        11 -> { MainActivity.purchaseSyncInFlight; NavTransitionOptions.Builder().setLaunchSingleTop(false).setRestoreState(false).setPopUpTo(-1, false, false).setEnterAnim(2130837509).setExitAnim(2130837510).setPopEnterAnim(2130837509).setPopExitAnim(2130837510).build() }
        18 -> { RandomSource.Default; RandomSource.nextLong() }
        19 -> { Log2.tree; Unit }
        20 -> Unit
        21 -> Unit
        22 -> { OnboardingSoundBed; OnboardingSoundBed.reset(); Unit }
        23 -> { for (layer in OnboardingSoundBed.layers) (layer as OnboardingStep).stop(); OnboardingSoundBed.paused = false; Unit }
        24 -> { OnboardingSoundBed; OnboardingSoundBed.reset(); Unit }
        25 -> System.currentTimeMillis()
        26 -> AppsFlyerLib.getInstance()
        28 -> ExperimentKillSwitches.isKillSwitchOn("home_rec_force_beats").also { Log2.tree }
        else -> ExperimentKillSwitches.isKillSwitchOn("ob_heard_from_force_off").also { Log2.tree }
    }
}
