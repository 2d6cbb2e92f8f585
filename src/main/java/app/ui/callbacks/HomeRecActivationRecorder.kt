/*
 * Sends the home_rec experiment activation to analytics at most once, as marked by a stored
 * preference flag. Under a shared lock it checks the assignment, the flags, onboarding and the
 * stored flag. It then sets a user property, tracks two events and commits the flag so later calls
 * return early. Any throwable is logged and not rethrown.
 */
package app.ui.callbacks

import androidx.core.content.edit
import app.home.experiment.HomeRecExperiment
import app.home.model.HomeRecAssignment
import app.home.model.HomeRecEnrollment
import com.project.rbxproject.ui.fragments.HomeFragment

internal suspend fun homeRecActivationRecorder(
    homeFragment: HomeFragment,
    assignment: HomeRecAssignment,
    isEligible: Boolean,
    isEnabled: Boolean,
    isExcluded: Boolean,
) {
    val store = homeFragment.sharedPreferencesManager
    val reporter = homeFragment.mixpanelWrapper
    try {
        // Records the activation at most once, guarded by a shared lock
        synchronized(HomeRecExperiment.lock) {
            val onboarding = store.isOnboardingCompleted()
            val already = store.getBoolean(
                "HOME_REC_ACTIVATION_RECORDED",
                false,
            )
            if (assignment.enrollment != HomeRecEnrollment.PUBLISHED ||
                isExcluded ||
                already ||
                !onboarding ||
                !isEligible
            ) {
                return
            }
            // Every guard returns before any analytics call, so a call that returns early records
            // nothing.
            if (!isEnabled) return

            reporter.setUserProperties(mapOf("exp_home_rec" to assignment.variantId))
            reporter.trackEventWithProperties(
                "home_rec_assigned",
                mapOf("variant_id" to assignment.variantId, "arm" to assignment.source.value),
            )
            reporter.trackEventWithProperties(
                "experiment_exposure",
                mapOf(
                    "experiment_name" to "home_rec",
                    "variant_id" to assignment.variantId,
                    "exposure_surface" to "home_recommended",
                ),
            )
            // commit = true writes the flag synchronously, so it is stored before the lock is
            // released.
            store.prefs.edit(commit = true) { putBoolean("HOME_REC_ACTIVATION_RECORDED", true) }
        }
    } catch (t: Throwable) {
        app.logging.Log2.tree.w(t, "[HomeRecExperiment] activation not recorded")
    }
}
