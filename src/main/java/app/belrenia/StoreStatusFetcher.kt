package app.belrenia

import app.home.model.HomeRecAssignment
import app.home.model.HomeRecEnrollment
import app.home.model.HomeRecSource
import app.home.model.OnboardingPrefs

/**
 * Reads the persisted home recommendation assignment, falling back to an
 * ineligible beats assignment once onboarding is completed.
 */
internal fun fetchStoreStatus(store: OnboardingPrefs): HomeRecAssignment? {
    val storedAssignment = store.getHomeRecAssignment()
    // The fallback applies only after onboarding, so a user still onboarding gets null here.
    val fallbackAssignment = if (store.isOnboardingCompleted()) {
        HomeRecAssignment(
            source = HomeRecSource.BEATS,
            variantId = "ineligible",
            enrollment = HomeRecEnrollment.INELIGIBLE,
        )
    } else {
        null
    }

    // A stored assignment always wins; the fallback is used only when nothing is stored.
    return storedAssignment ?: fallbackAssignment
}
