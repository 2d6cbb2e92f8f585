/*
 * Turns each navigation destination change into crash-report keys and, for a fixed set of
 * destination ids, a "nav_screen_visit" analytics event that carries the current and previous
 * screen names. onDestinationChanged names the destination and sorts the change into a visit kind.
 * A visit held during restoring is parked in pendingVisit and sent by onResume. Held visits go out
 * only if the tracker is registered both as a destination listener and as a lifecycle observer.
 * Every crash-report and analytics call is wrapped so that a failure is only logged.
 */
package app.analytics

import android.content.res.Resources
import android.os.Bundle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavController
import androidx.navigation.NavDestination

import app.home.model.NavigationVisit
import timber.log.Timber
import app.monitor.HomeContentTrace
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Reports navigation destinations as screen visits and keeps the current screen in the crash report
 * keys. While [isRestoring] is set, a visit is dropped, or held until the Activity resumes when
 * [reportRestoredVisit] is set too.
 */
class NavigationScreenTracker(
    private val mixpanelWrapper: AnalyticsTracker,
    private val resources: Resources,
) : NavController.OnDestinationChangedListener, DefaultLifecycleObserver {
    var isRestoring = false
    var reportRestoredVisit = false
    /**
     * Updated on every destination change, including destinations outside the visit set, so
     * "previous_destination" can name a screen that was never reported.
     */
    private var previousScreen: String? = null
    /**
     * Holds at most one visit, and the next destination change clears it. Only a held visit whose
     * screen is still current when onResume runs gets sent.
     */
    private var pendingVisit: RestoredScreenVisit? = null

    override fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?,
    ) {
        // The name is the resource entry name of the destination id. A failed lookup or a blank
        // name gives "unknown", and a longer name is cut to 100 characters, so a 150-character
        // entry name is reported as its first 100.
        val screenName = runCatching { resources.getResourceEntryName(destination.id) }
            .getOrNull()
            ?.takeUnless { it.isNullOrBlank() }
            ?.take(100)
            ?: "unknown"
        runCatching { FirebaseCrashlytics.getInstance().setCustomKey("current_screen", screenName.take(200)) }
            .onFailure { Timber.w(it, "Crash report key current_screen not set") }
        // Moving to another destination while the trace is running marks it as navigated away.
        if (HomeContentTrace.started.get() && !HomeContentTrace.finished.get() && destination.id != 2131362439) {
            HomeContentTrace.otherScreenBeforeContent = true
        }
        // Cleared before the new destination is classified, so any earlier held visit is dropped
        // whenever the screen changes, even to a destination that is not a visit.
        pendingVisit = null
        // The first change after construction reports "none" as the previous destination.
        val previous = previousScreen ?: "none"
        previousScreen = screenName
        // The id check comes first, so destinations outside the set are never reported whatever
        // the flags say. For example, isRestoring true with reportRestoredVisit false gives
        // NOT_A_VISIT.
        val visit = when {
            destination.id !in visitDestinationIds -> NavigationVisit.NOT_A_VISIT
            !isRestoring -> NavigationVisit.SEND_NOW
            !reportRestoredVisit -> NavigationVisit.NOT_A_VISIT
            else -> NavigationVisit.SEND_IF_STILL_SHOWN_WHEN_THE_ACTIVITY_RESUMES
        }
        when (visit) {
            NavigationVisit.NOT_A_VISIT ->
                Unit
            NavigationVisit.SEND_NOW ->
                // runCatching: an analytics failure must not escape the navigation listener.
                runCatching {
                    mixpanelWrapper.trackEventWithProperties(
                        "nav_screen_visit",
                        mapOf(
                            "destination" to screenName,
                            "previous_destination" to previous,
                        ),
                    )
                }.onFailure {
                    Timber.w(it, "nav_screen_visit not sent for $screenName")
                }
            NavigationVisit.SEND_IF_STILL_SHOWN_WHEN_THE_ACTIVITY_RESUMES ->
                pendingVisit = RestoredScreenVisit(screenName, previous)
        }
    }

    /**
     * Together with onResume, this keeps a crash-report flag telling whether the screen was in the
     * foreground.
     */
    override fun onPause(owner: LifecycleOwner) {
        runCatching { FirebaseCrashlytics.getInstance().setCustomKey("current_screen_in_front", false) }
            .onFailure { Timber.w(it, "Crash report key current_screen_in_front not set") }
    }

    override fun onResume(owner: LifecycleOwner) {
        runCatching { FirebaseCrashlytics.getInstance().setCustomKey("current_screen_in_front", true) }
            .onFailure { Timber.w(it, "Crash report key current_screen_in_front not set") }
        // With nothing held, onResume only sets the foreground key.
        val visit = pendingVisit ?: return
        // Cleared before sending, so a held visit is sent at most once, even when tracking throws.
        pendingVisit = null
        runCatching {
            mixpanelWrapper.trackEventWithProperties(
                "nav_screen_visit",
                mapOf(
                    "destination" to visit.destinationName,
                    "previous_destination" to visit.previousName,
                ),
            )
        }.onFailure { Timber.w(it, "nav_screen_visit not sent for ${visit.destinationName}") }
    }

    companion object {
        /** Destinations that count as screen visits; all others are never reported. */
        private val visitDestinationIds = setOf(
            2131363025,
            2131361922,
            2131363024,
            2131362187,
            2131362987,
            2131363361,
            2131362445,
            2131363085,
            2131362068,
            2131362510,
            2131362075,
            2131362795,
            2131362885,
        )
    }
}
