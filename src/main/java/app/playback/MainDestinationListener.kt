/*
 * Reacts to a navigation destination change in the main activity by updating the shared screen
 * chrome and running deferred work held on the activity. Each call records whether one of two
 * paywall screens was reached and makes the bottom navigation clickable again. A per-destination
 * branch then shows or hides the bottom nav and, only while a session is active, the play
 * controls. Next it drains a pending sheet request or prompt action, unless one of the four
 * paywall-related destinations was reached, and advances the activity's paywall hint state,
 * launching a close report when that state reaches Done with a close path. Fields on the activity
 * such as hintState, pendingSheetRequest, pendingPromptAction and pendingAutoResume carry state
 * between calls, and each call clears the pending ones it acts on.
 */
package app.playback

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import app.diagnostics.CrashKeys
import app.home.model.ArmedRoute
import app.home.model.ArmedSource
import app.home.model.ClosePath
import app.home.model.PaywallEntry
import app.home.model.PaywallState
import app.home.model.Transition
import app.tasks.TaggedRunnable
import app.ui.callbacks.MainActivityTask
import app.viewmodel.PlayIconState
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.project.rbxproject.BottomSheetDialogFragments.BelreniaSoundBottomSheetDialogFragment
import com.project.rbxproject.MainActivity
import java.util.Objects
import kotlinx.coroutines.launch

/**
 * Holds the activity whose views and fields each callback reads and changes, plus a back-pressed
 * callback that this listener only ever enables, on arrival at destination 2131362439.
 */
class MainDestinationListener(
    private val activity: MainActivity,
    private val callback: OnBackPressedCallback,
) : NavController.OnDestinationChangedListener {

    @Suppress("DEPRECATION")
    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        try {
            activity.resources.getResourceEntryName(destination.id)
        } catch (e: Exception) {
        }
        Objects.toString(activity.sessionViewModel.isSessionRunning.value)

        val destinationId = destination.id
        // Only the IDs mapped below to PLAN_PICKER and SPECIAL_OFFER set this flag; the congrats
        // and manage-premium destinations record false here.
        val isPaywallDestination = destinationId == 2131362873 || destinationId == 2131363121
        CrashKeys.record("main destination", FlagSupplier(1, isPaywallDestination))

        // The bottom navigation is made clickable and focusable on every change, before any branch
        // below decides whether to show or hide it.
        activity.binding.mainBnv.isClickable = true
        activity.binding.mainBnv.isFocusable = true

        // Cleared on every destination change, whichever screen is reached.
        activity.hasPendingAutoplay = false

        // With no helper nothing is posted; otherwise the runnable goes through the view's post,
        // so it runs on a later main-thread pass rather than inside this callback.
        val bottomNavHelper = activity.bottomNavHelper
        if (bottomNavHelper != null) {
            (bottomNavHelper.e as BottomNavigationView).post(TaggedRunnable(11, bottomNavHelper))
        }

        // Top-level destinations reset the transitions of the primary child fragment
        if (listOf(2131362439, 2131362330, 2131362596, 2131362188, 2131362876).contains(destinationId)) {
            // Each level is null-checked, so if the nav host, its child manager or its primary
            // fragment is not there yet, the transitions are left as they were.
            val navHostFragment = activity.navHostFragment
            if (navHostFragment != null) {
                val childManager = navHostFragment.childFragmentManager
                if (childManager != null) {
                    val primaryFragment = childManager.primaryNavigationFragment
                    if (primaryFragment != null) {
                        primaryFragment.enterTransition = null
                        primaryFragment.exitTransition = null
                        primaryFragment.reenterTransition = null
                    }
                }
            }
        }

        val currentDestinationId = activity.navController?.currentDestination?.id
        if (currentDestinationId != null) {
            activity.resources.getResourceEntryName(currentDestinationId)
        }

        // A session counts as active while one is running or the view model reports it
        fun isSessionActive(): Boolean =
            activity.activeSessionCount > 0 || activity.sessionViewModel.isSessionRunning.value == true

        // Every branch shows or hides the play controls only when isSessionActive is true, so with
        // no session they are never touched here. Destinations not listed change neither the
        // bottom nav nor the controls and keep whatever the previous destination set. 2131362607
        // and 2131362885 leave the bottom nav alone, while 2131363025 and 2131362987 hide it but
        // show the controls.
        when (destinationId) {
            2131362873 -> {
                activity.hideBottomNav()
                if (isSessionActive()) {
                    activity.hidePlayControls(false)
                }
            }
            2131363121 -> {
                activity.hideBottomNav()
                if (isSessionActive()) {
                    activity.hidePlayControls(false)
                }
            }
            2131362606 -> {
                if (isSessionActive()) {
                    activity.hidePlayControls(false)
                }
                activity.hideBottomNav()
            }
            2131362795 -> {
                activity.hideBottomNav()
                if (isSessionActive()) {
                    activity.hidePlayControls(false)
                }
            }
            2131362607 -> {
                if (isSessionActive()) {
                    activity.hidePlayControls(false)
                }
            }
            2131362885 -> {
                if (isSessionActive()) {
                    activity.hidePlayControls(false)
                }
            }
            2131362439 -> {
                if (isSessionActive()) {
                    activity.showPlayControls()
                }
                val window = activity.window
                // applyStatusBarColor runs only when the window's current status bar colour
                // already equals resource colour 2131100731; any other colour is left unchanged,
                // and the same check recurs in the other top-level branches.
                if (window != null && window.statusBarColor == activity.resources.getColor(2131100731)) {
                    activity.applyStatusBarColor(activity.resources.getColor(2131100731))
                }
                activity.showBottomNav()
                // This is the only place the back-pressed callback is switched on; no branch here
                // switches it off.
                callback.isEnabled = true
            }
            2131362074 -> {
                if (isSessionActive()) {
                    activity.showPlayControls()
                }
                activity.showBottomNav()
                val window = activity.window
                if (window != null && window.statusBarColor == activity.resources.getColor(2131100731)) {
                    activity.applyStatusBarColor(activity.resources.getColor(2131100731))
                }
            }
            2131362330 -> {
                if (isSessionActive()) {
                    activity.showPlayControls()
                }
                activity.showBottomNav()
                val window = activity.window
                if (window != null && window.statusBarColor == ContextCompat.getColor(activity, 2131100731)) {
                    activity.applyStatusBarColor(activity.resources.getColor(2131100731))
                }
            }
            2131362664 -> {
                activity.showBottomNav()
                if (isSessionActive()) {
                    activity.showPlayControls()
                }
            }
            2131362075 -> {
                if (isSessionActive()) {
                    activity.hidePlayControls(false)
                }
                activity.hideBottomNav()
            }
            2131362596 -> {
                if (isSessionActive()) {
                    activity.showPlayControls()
                }
                activity.showBottomNav()
                val window = activity.window
                if (window != null && window.statusBarColor == activity.resources.getColor(2131100731)) {
                    activity.applyStatusBarColor(activity.resources.getColor(2131100731))
                }
            }
            2131362188 -> {
                activity.showBottomNav()
                if (isSessionActive()) {
                    activity.showPlayControls()
                }
                val window = activity.window
                if (window != null && window.statusBarColor == activity.resources.getColor(2131100731)) {
                    activity.applyStatusBarColor(activity.resources.getColor(2131100731))
                }
                // Auto-resume needs both the PLAY_ICON state and the pendingAutoResume flag. The
                // flag is cleared before launching, so a later return to this destination does not
                // resume again. The coroutine runs in the activity's lifecycleScope, which cancels
                // it if the activity is destroyed.
                if (activity.mainViewModel.playPauseIconLive.value == PlayIconState.PLAY_ICON && activity.pendingAutoResume) {
                    activity.pendingAutoResume = false
                    activity.lifecycleScope.launch {
                        activity.resumePendingSession()
                    }
                }
            }
            2131362876 -> {
                activity.showBottomNav()
                val window = activity.window
                if (window != null && window.statusBarColor == activity.resources.getColor(2131100731)) {
                    activity.applyStatusBarColor(activity.resources.getColor(2131100731))
                }
            }
            2131362445 -> {
                if (isSessionActive()) {
                    activity.hidePlayControls(false)
                }
                activity.hideBottomNav()
            }
            2131363085 -> {
                if (isSessionActive()) {
                    activity.hidePlayControls(false)
                }
                activity.hideBottomNav()
            }
            2131362003 -> {
                if (isSessionActive()) {
                    activity.showPlayControls()
                }
                activity.showBottomNav()
            }
            2131363043 -> {
                activity.hideBottomNav()
                if (isSessionActive()) {
                    activity.hidePlayControls(false)
                }
            }
            2131363361 -> {
                activity.hideBottomNav()
                if (isSessionActive()) {
                    activity.hidePlayControls(false)
                }
            }
            2131363025 -> {
                activity.hideBottomNav()
                if (isSessionActive()) {
                    activity.showPlayControls()
                }
            }
            2131361922 -> {
                activity.hideBottomNav()
                if (isSessionActive()) {
                    activity.hidePlayControls(false)
                }
            }
            2131362187 -> {
                activity.hideBottomNav()
                // Content is refreshed before the play-controls check, and only for this
                // destination.
                activity.refreshDestinationContent()
                if (isSessionActive()) {
                    activity.hidePlayControls(false)
                }
            }
            2131362987 -> {
                activity.hideBottomNav()
                if (isSessionActive()) {
                    activity.showPlayControls()
                }
            }
            2131362118 -> {
                activity.showBottomNav()
                if (isSessionActive()) {
                    activity.showPlayControls()
                }
            }
        }

        // Pending sheet requests are handled once the user leaves the paywall destinations
        if (!listOf(2131362873, 2131363121, 2131362795, 2131362606).contains(destinationId)) {
            // The request is cleared before anything is shown, so it is acted on at most once even
            // if opening a sheet leads to another destination change.
            val sheetRequest = activity.pendingSheetRequest
            if (sheetRequest != null) {
                activity.pendingSheetRequest = null
                // A pending prompt action wins over the sheet request. It is used only when
                // prompts are not suppressed and canShowPrompt returns true, and once used, the
                // sheet flags are dropped.
                val promptAction = if (!activity.promptSuppressed && activity.promptManager.canShowPrompt()) {
                    activity.pendingPromptAction
                } else {
                    null
                }
                if (promptAction != null) {
                    activity.pendingPromptAction = null
                    // Posting to mainLayout defers the action to a later main-thread pass, after
                    // this listener has returned.
                    activity.binding.mainLayout.post(ActionRunnable(promptAction, 0))
                } else {
                    // The prompt action is cleared on this path too, including when suppression or
                    // canShowPrompt blocked it, so it is discarded rather than kept for a later
                    // change.
                    activity.pendingPromptAction = null
                    // The three flags are independent, so one request can open the player, timer
                    // and sound sheets, in that order.
                    if (sheetRequest.openPlayer) {
                        activity.openPlayerSheet(false)
                    }
                    if (sheetRequest.openTimer) {
                        activity.openTimerSheet()
                    }
                    if (sheetRequest.openBelreniaSound) {
                        val fragment = BelreniaSoundBottomSheetDialogFragment()
                        fragment.show(activity.supportFragmentManager, fragment.tag)
                    }
                }
            }
        }

        // Paywall close tracking
        val isOnboarding = arguments?.getString("view") == "Onboarding"
        val currentState = activity.hintState
        // Any destination outside these four yields null, which the ArmedRoute branch below takes
        // as leaving the paywall.
        val paywallEntry = when (destinationId) {
            2131362873 -> PaywallEntry.PLAN_PICKER
            2131363121 -> PaywallEntry.SPECIAL_OFFER
            2131362795 -> PaywallEntry.CONGRATS
            2131362606 -> PaywallEntry.MANAGE_PREMIUM
            else -> null
        }
        // Both tasks are built on every change but invoked only in the Pending branch for an
        // onboarding PLAN_PICKER or SPECIAL_OFFER entry, and each result is cast to Boolean.
        val inExperimentPopulation = MainActivityTask(activity, 11)
        val closeAlreadyHandledForInstall = MainActivityTask(activity, 13)

        // Done never leaves Done. Pending becomes an ArmedRoute only for onboarding arrivals at
        // PLAN_PICKER or SPECIAL_OFFER when the first task returns true and the second false. If
        // the second returns true, Pending goes straight to Done with no close path, so nothing is
        // reported. An ArmedRoute stays armed while moving between paywall entries and resolves to
        // Done plus a close path on the first non-paywall destination.
        val transition = when (currentState) {
            PaywallState.Done -> Transition(PaywallState.Done, null)
            PaywallState.Pending -> {
                if (isOnboarding && (paywallEntry == PaywallEntry.PLAN_PICKER || paywallEntry == PaywallEntry.SPECIAL_OFFER)) {
                    if (!(inExperimentPopulation.invoke() as Boolean)) {
                        Transition(PaywallState.Pending, null)
                    } else if (closeAlreadyHandledForInstall.invoke() as Boolean) {
                        Transition(PaywallState.Done, null)
                    } else {
                        Transition(
                            ArmedRoute(
                                source = null,
                                fallback = null,
                                specialOffer = paywallEntry == PaywallEntry.SPECIAL_OFFER
                            ),
                            null
                        )
                    }
                } else {
                    Transition(PaywallState.Pending, null)
                }
            }
            is ArmedRoute -> {
                if (paywallEntry == null) {
                    // Priority: a PURCHASE or RESTORE source wins, then the specialOffer flag,
                    // then an EXIT_BUTTON or BACK_PRESS fallback, else UNKNOWN. For example,
                    // source null, specialOffer true and fallback BACK_PRESS gives SPECIAL_OFFER.
                    val closePath = when (currentState.source) {
                        ArmedSource.PURCHASE -> ClosePath.PURCHASE
                        ArmedSource.RESTORE -> ClosePath.RESTORE
                        else -> if (currentState.specialOffer) ClosePath.SPECIAL_OFFER else when (currentState.fallback) {
                            ArmedSource.EXIT_BUTTON -> ClosePath.EXIT_BUTTON
                            ArmedSource.BACK_PRESS -> ClosePath.BACK_PRESS
                            else -> ClosePath.UNKNOWN
                        }
                    }
                    Transition(PaywallState.Done, closePath)
                } else {
                    // specialOffer only ever turns on: armed at PLAN_PICKER it is false, moving to
                    // SPECIAL_OFFER makes it true, and a return to PLAN_PICKER keeps it true.
                    Transition(
                        currentState.copy(specialOffer = currentState.specialOffer || paywallEntry == PaywallEntry.SPECIAL_OFFER),
                        null
                    )
                }
            }
        }

        // The new state is stored before the report is launched, so a destination change while
        // reportPaywallClosed is still running sees Done and cannot report a second time.
        activity.hintState = transition.state
        val closePath = transition.closePath
        if (closePath != null) {
            // The timestamp is taken at the destination change, not when the coroutine gets to
            // run.
            val currentTimeMillis = System.currentTimeMillis()
            activity.lifecycleScope.launch {
                activity.reportPaywallClosed(closePath, currentTimeMillis)
            }
        }

        // The ad consent sheet is tried only while the activity is at least RESUMED, so a
        // destination change that happens before resume skips it for that change.
        if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            activity.maybeShowAdConsentSheet()
        }
    }
}
