package app.nordeza.ui

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.b0
import app.callbacks2.MultiFunction
import app.copy.ExperimentKillSwitches
import app.logging.Log2
import app.navigation.NavTransitionOptions
import app.onboarding2.OnboardingSoundBed
import app.onboarding2.OnboardingStep
import app.presets.AltPreset
import app.presets.BasePreset
import app.presets.GroundPreset
import app.presets.TightPreset
import app.presets.WidePreset
import util.random.RandomSource
import app.spec.SpecBuilder
import app.spec.SpecGroup
import app.spec.SpecHolder
import app.spec.SpecOption
import app.flow.HandleHolder
import app.viewmodelinit.InitializerBuilder
import com.appsflyer.AFLogger
import com.appsflyer.AppsFlyerLib
import com.appsflyer.internal.AFc1aSDK
import com.appsflyer.internal.AFc1jSDK
import com.appsflyer.internal.AFg1oSDK
import com.appsflyer.internal.AFj1eSDK
import com.project.rbxproject.MainActivity
import com.project.rbxproject.ui.custom.SwipeDismissLayout
import java.util.Locale

/**
 * The index picks what invoke returns. Bare references before a result are evaluated and dropped,
 * and every index above 28 takes the else branch.
 */
class LazyValueProvider(private val index: Int) : Function0<Any?> {

    override fun invoke(): Any = when (index) {
        0 -> { SwipeDismissLayout.DEFAULT_FLAG; false }
        1 -> { SwipeDismissLayout.DEFAULT_FLAG; Unit }
        2 -> b0()
        3 -> InitializerBuilder(1).run {
            addInitializer(HandleHolder::class, MultiFunction(17))
            build()
        }
        // A new main-thread Handler on every call.
        4 -> Handler(Looper.getMainLooper())
        5 -> { SpecHolder.instance; SpecBuilder.build(listOf(SpecGroup(emptyList())), SpecOption.BASE) }
        6 -> BasePreset
        7 -> WidePreset
        8 -> TightPreset
        9 -> AltPreset
        10 -> GroundPreset
        11 -> { MainActivity.purchaseSyncInFlight; NavTransitionOptions(false, false, -1, false, false, 2130837509, 2130837510, 2130837509, 2130837510) }
        12 -> AFLogger.f()
        13 -> AFLogger.a()
        14 -> AFc1aSDK.f()
        15 -> AFc1jSDK.a()
        16 -> AFg1oSDK.a()
        17 -> AFj1eSDK.a()
        // A fresh value each call, never cached.
        18 -> { RandomSource.Default; RandomSource.defaultSource.nextValue() }
        19 -> { Log2.tree; Unit }
        // Indexes 20 and 21 do no work.
        20 -> Unit
        21 -> Unit
        22 -> { OnboardingSoundBed.instance; OnboardingSoundBed.reset(); Unit }
        // Every layer is stopped before paused is cleared.
        23 -> { for (layer in OnboardingSoundBed.layers) (layer as OnboardingStep).stop(); OnboardingSoundBed.paused = false; Unit }
        24 -> { OnboardingSoundBed.instance; OnboardingSoundBed.reset(); Unit }
        // Read at each call, so callers get the current time, not a stored one.
        25 -> System.currentTimeMillis()
        26 -> AppsFlyerLib.getInstance()
        27 -> Locale.getISOCountries().D()
        28 -> ExperimentKillSwitches.isKillSwitchOn("home_rec_force_beats").also { Log2.tree }
        else -> ExperimentKillSwitches.isKillSwitchOn("ob_heard_from_force_off").also { Log2.tree }
    }
}
