/*
 * Hosts the onboarding navigation graph and wires Hilt by hand. performOnCreate runs
 * super.onCreate and prepares the saved-state holder from a lazily built ActivityComponentManager,
 * and defaultViewModelProviderFactory wraps the default factory in a HiltViewModelFactory.
 * onCreate then sets up an edge-to-edge window, may jump once to a resume destination, and pins
 * the heard-from experiment arm into prefs and OnboardingRemoteState. handleBackNavigation logs a
 * per-screen back event before navigating up. onDestroy cancels the animations, drops the
 * NavController and calls releaseComponent, which is where super.onDestroy actually runs.
 */
package com.project.rbxproject.Onboarding

import androidx.navigation.NavController
import navigation.NavigationCallback
import androidx.activity.enableEdgeToEdge
import app.analytics.AnalyticsTracker
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.core.view.WindowCompat
import androidx.lifecycle.ViewModelProvider
import dagger.hilt.EntryPoints
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponentManager
import di.ActivityComponentImpl
import androidx.navigation.fragment.NavHostFragment
import callbacks.ClickHandler
import com.project.rbxproject.R
import com.project.rbxproject.premium.MyApplication
import app.copy.OnboardingRemoteState
import app.home.model.ExperimentArm
import app.home.model.FirstPin
import app.home.model.HeardFromAssignment
import app.home.model.HeardFromPublishedValues
import domain.NotAssigned
import app.home.model.OnboardingPrefs
import app.home.model.HeardFromPin.Replay
import app.home.model.SessionPolicy
import androidx.appcompat.app.AppCompatActivity
import lambdas.IndexedLambda
import listeners.ActivityContextListener
import app.onboarding2.DestinationChangeListener
import app.onboarding2.QueryTarget
import app.onboarding2.OnboardingSoundBed
import timber.log.Timber
import app.viewmodel.HeardFromViewModel
import androidx.navigation.navOptions
import java.util.Locale
import javax.inject.Inject

/**
 * Implements GeneratedComponentManager itself, so generatedComponent returns whatever the
 * ActivityComponentManager from getComponentManager builds.
 */
class OnboardingActivity : AppCompatActivity(), GeneratedComponentManager<Any> {
    companion object {
        const val defaultFlag = 0
    }

    /**
     * Set in performOnCreate only when the application is a GeneratedComponentManager; otherwise
     * it stays null and releaseComponent skips the clear.
     */
    private var componentHolder: SavedStateHandleHolder? = null
    private val lock = Any()
    /**
     * Volatile together with lock gives double-checked locking in getComponentManager, so
     * concurrent first calls still create only one manager.
     */
    @Volatile
    private var componentManager: ActivityComponentManager? = null
    var flag = false
    @Inject
    lateinit var sharedPreferencesManager: OnboardingPrefs
    private var navController: NavController? = null
    /**
     * Read in onDestroy: if it is still false when the activity is finishing, the session is
     * reported as abandoned.
     */
    var completed = false

    private lateinit var mixpanelWrapper: AnalyticsTracker

    /**
     * Durations are set in onCreate (800 ms in, 500 ms out) and the animations are cancelled in
     * onDestroy.
     */
    private val fadeIn = AlphaAnimation(0.0f, 1.0f)
    private val fadeOut = AlphaAnimation(1.0f, 0.0f)

    private val fadeInSecondary = AlphaAnimation(0.0f, 1.0f)
    private val fadeOutSecondary = AlphaAnimation(1.0f, 0.0f)

    private val heardFromViewModel: HeardFromViewModel by viewModels()

    init {
        // Registered in init so the listener is in place before onCreate, when the context first
        // becomes available.
        addOnContextAvailableListener(ActivityContextListener(this, 2))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come first: it performs super.onCreate and the Hilt holder setup before any view or
        // preference is touched.
        performOnCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)

        // enableEdgeToEdge is only called on API 34 and above; the window flags below apply on
        // every level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            enableEdgeToEdge()
        }

        mixpanelWrapper = (application as MyApplication).mixpanelWrapper

        fadeIn.duration = 800
        fadeOut.duration = 500

        fadeInSecondary.duration = 800
        fadeOutSecondary.duration = 800

        // Draws the bar backgrounds with a transparent status bar and lets content lay out behind
        // the system bars.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = android.graphics.Color.TRANSPARENT
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // If the host fragment is not found, navController stays null and every later use of it
        // becomes a no-op.
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment?
        navController = navHostFragment?.navController
        // Fast-forward only on a fresh start (no saved state), with the flag set and onboarding
        // not completed. The flag is cleared with a synchronous commit before navigating, so the
        // next fresh start runs the full flow. If the destination is missing from the graph,
        // navigate throws IllegalArgumentException and the activity stays on the start
        // destination.
        if (savedInstanceState == null &&
            sharedPreferencesManager.getBoolean("REACHED_PERSONALIZING_SCREEN", false) &&
            !sharedPreferencesManager.isOnboardingCompleted()
        ) {
            sharedPreferencesManager.prefs.edit().putBoolean("REACHED_PERSONALIZING_SCREEN", false).commit()
            try {
                navController?.navigate(
                    2131362846,
                    null,
                    navOptions(IndexedLambda(29)),
                    null
                )
            } catch (e: IllegalArgumentException) {
                Log.e("OnboardingActivity", "Resume fast-forward destination missing; falling back to full flow", e)
            }
        }

        // Assigns the heard-from experiment arm once and reports the exposure.
        if (OnboardingRemoteState.cachedWordings == null) {
            // Nothing is pinned on this launch unless a cached remote config exists.
            val remotePrefs = OnboardingRemoteState.cachedRemoteConfig
            if (remotePrefs != null) {
                val onboardingCompleted = remotePrefs.isOnboardingCompleted()
                val storedAssignment = remotePrefs.readHeardFromAssignment()
                val readPublishedValues: () -> HeardFromPublishedValues =
                    OnboardingRemoteState::publishedValuesForThePin
                // The pin case is chosen in order: completed onboarding gives NotAssigned, a
                // stored assignment is replayed, and otherwise a first pin is built from the
                // published values.
                val heardFromFirstPin = when {
                    onboardingCompleted -> NotAssigned
                    storedAssignment != null -> Replay(storedAssignment)
                    else -> {
                        val published = readPublishedValues()
                        // Example: "  abc " becomes "abc", while "", "   " or "UNPUBLISHED" become
                        // null. Longer ids are cut to their first 36 characters.
                        val variantId = published.variantId?.trim()
                            ?.takeIf { it.isNotEmpty() && !it.equals("unpublished", ignoreCase = true) }
                            ?.take(36)
                        // A null variant id always yields the OFF arm with the variant id
                        // "unpublished", whatever mode was published.
                        val assignment = if (variantId == null) {
                            HeardFromAssignment(ExperimentArm.OFF, "unpublished")
                        } else {
                            // Only a mode equal to "on" after trimming and lowercasing, such as "
                            // ON ", selects ON; a null or any other value selects OFF.
                            val status = published.mode?.trim()?.lowercase(Locale.ROOT)
                            HeardFromAssignment(if (status == "on") ExperimentArm.ON else ExperimentArm.OFF, variantId)
                        }
                        FirstPin(assignment)
                    }
                }
                when (heardFromFirstPin) {
                    NotAssigned -> Unit
                    is SessionPolicy -> {
                        // Clears the debug force flag and leaves cachedWordings null, so this
                        // check runs again on the next onCreate.
                        val editor = remotePrefs.prefs.edit()
                        editor.putBoolean("OB_HEARD_FROM_DEBUG_FORCE_ON", false)
                        editor.commit()
                        OnboardingRemoteState.cachedWordings = null
                    }
                    is Replay -> OnboardingRemoteState.cachedWordings = heardFromFirstPin.assignment
                    is FirstPin -> {
                        // The arm and variant id are committed synchronously before cachedWordings
                        // is set and before any analytics call.
                        val assignment = heardFromFirstPin.assignment
                        val editor = remotePrefs.prefs.edit()
                        editor.putString("OB_HEARD_FROM_ARM", assignment.arm.value)
                        editor.putString("OB_HEARD_FROM_VARIANT_ID", assignment.variantId)
                        editor.commit()
                        OnboardingRemoteState.cachedWordings = assignment
                        // With no reporter, the assignment is stored but not reported. runCatching
                        // turns any failure in either track call into a Timber warning, so
                        // reporting never aborts onCreate.
                        val reporter = OnboardingRemoteState.experimentReporter
                        if (reporter != null) {
                            runCatching {
                                reporter.analyticsTracker.trackEventWithProperties(
                                    "experiment_exposure",
                                    mapOf(
                                        "experiment_name" to "ob_heard_from",
                                        "variant_id" to assignment.variantId,
                                        "exposure_surface" to "onboarding_start"
                                    )
                                )
                                // The exposure event is sent even for "unpublished"; the assigned
                                // event is sent only for a real variant id.
                                if (assignment.variantId != "unpublished") {
                                    reporter.analyticsTracker.trackEventWithProperties(
                                        "ob_heard_from_assigned",
                                        mapOf(
                                            "variant_id" to assignment.variantId,
                                            "arm" to assignment.arm.value
                                        )
                                    )
                                }
                            }.exceptionOrNull()?.let {
                                Timber.w(it, "[HeardFromExperiment] assignment not reported")
                            }
                        }
                    }
                }
            }
        }

        val backButton = findViewById<ImageView>(R.id.backButton)
        backButton?.setOnClickListener(ClickHandler(12, this))
        navController?.addOnDestinationChangedListener(DestinationChangeListener())
        // Registered with this activity as lifecycle owner, so the dispatcher drops the callback
        // when the activity is destroyed.
        onBackPressedDispatcher.addCallback(this, NavigationCallback(8, this, true))
    }

    /**
     * Fires a single 100 ms vibration at default amplitude through the system Vibrator service.
     */
    fun vibrate2(context: Context) {
        val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE))}

    /**
     * Sends ob_screen_skipped with the given screen name under the ob_screen property.
     */
    fun trackScreenSkipped(screen: String) {
        mixpanelWrapper.trackEventWithProperties("ob_screen_skipped", mapOf("ob_screen" to screen))
    }

    /**
     * Tracks the back event of the current onboarding screen, then navigates up.
     * Does nothing on the personalising screens.
     */
    fun handleBackNavigation() {
        val currentDestId = navController?.currentBackStackEntry?.destination?.id

        // On these two destinations the method returns without logging or navigating. With no
        // NavController or back stack entry, currentDestId is null, which falls through to the
        // else branch and only navigates back.
        if (currentDestId == 2131362846 || currentDestId == 2131362504) {
            return
        }

        // Destinations not listed send no event but still navigate up.
        val backEvent = when (currentDestId) {
            2131362227 -> "ob_sleep_follow_up_back"
            2131363092 -> "ob_something_else_back"
            2131362491 -> "ob_focus_follow_up_back"
            2131363159 -> "ob_stress_follow_up_back"
            2131362639 -> "ob_meditation_follow_up_back"
            2131363358 -> "ob_benefits_back"
            2131362328 -> "ob_experience_back"
            2131362825 -> "ob_pain_relief_back"
            2131362421 -> "ob_heard_from_back"
            else -> null
        }

        backEvent?.let { mixpanelWrapper.trackEvent(it) }
        navigateBack()
    }

    /**
     * Runs [handleBackNavigation] only while the current destination is [targetDestId].
     */
    fun handleDestinationReached(targetDestId: Int) {
        // A null current destination never equals an Int, so without a NavController this returns
        // without doing anything.
        val currentDestId = navController?.currentBackStackEntry?.destination?.id
        if (currentDestId != targetDestId) return
        handleBackNavigation()
    }

    fun navigateBack() {
        // Does nothing once navController has been nulled in onDestroy.
        navController?.navigateUp()
    }

    override fun onDestroy() {
        // A finishing activity that never set completed is reported as abandoned;
        // configuration-change destroys are not.
        if (isFinishing && !completed) {
            OnboardingSoundBed.withSession("onboarding abandoned", QueryTarget(6))
        }
        fadeIn.cancel()
        fadeOut.cancel()

        fadeInSecondary.cancel()
        fadeOutSecondary.cancel()
        // Dropping the controller turns later navigation calls on this instance into no-ops.
        navController = null
        releaseComponent()
    }

    fun releaseComponent() {
        // This is the only place super.onDestroy runs, so onDestroy must keep calling
        // releaseComponent. The holder is cleared after it.
        super.onDestroy()
        componentHolder?.clear()
    }

    fun performOnCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The holder takes the default creation extras only while it is invalid, so a holder that
        // is already valid keeps its own.
        if (application is GeneratedComponentManager<*>) {
            val holder = getComponentManager().getSavedStateHandleHolder()
            componentHolder = holder
            if (holder.isInvalid) {
                holder.setExtras(defaultViewModelCreationExtras)
            }
        }
    }

    fun getComponentManager(): ActivityComponentManager {
        if (componentManager == null) {
            synchronized(lock) {
                if (componentManager == null) {
                    componentManager = ActivityComponentManager(this)
                }
            }
        }
        return componentManager!!
    }

    /**
     * AnimationSet(true) makes both animations share one interpolator. The XML slide-up runs
     * together with a new 800 ms fade. The view is set visible right after the animation starts. A
     * null view does nothing.
     */
    fun animateViewWithFadeAndSlideUp(view: View?) {
        val animationSet = AnimationSet(true)
        val slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in_slide_up)

        animationSet.addAnimation(slideUpAnimation)

        val fadeIn = AlphaAnimation(0.0f, 1.0f)
        fadeIn.duration = 800
        animationSet.addAnimation(fadeIn)
        view?.startAnimation(animationSet)
        view?.visibility = View.VISIBLE
    }

    override fun generatedComponent(): Any = getComponentManager().generatedComponent()

    /**
     * Each read builds a new HiltViewModelFactory from the activity entry point's key set and
     * ViewModel component builder, with the default factory as fallback. viewModels() for
     * heardFromViewModel resolves through this getter.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory get() {
        val defaultViewModelProviderFactory = super.defaultViewModelProviderFactory
        val factoryFactory = (EntryPoints.get(this, DefaultViewModelFactories.ActivityEntryPoint::class.java) as ActivityComponentImpl)
            .getViewModelFactoryProvider()
        return HiltViewModelFactory(
            factoryFactory.keySet,
            defaultViewModelProviderFactory,
            factoryFactory.componentBuilder as ViewModelComponentBuilder
        )
    }
}
