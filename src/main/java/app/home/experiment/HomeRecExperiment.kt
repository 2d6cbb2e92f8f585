package app.home.experiment

import app.home.model.HomeRecAssignment
import app.home.model.HomeRecEnrollment
import app.home.model.HomeRecSource
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

// Written from its caller (HomeViewModel.resolveHomeRecAssignment): the home recommendation experiment's lock and
// the values the server published for it (home_rec_source, home_rec_variant_id), read as PostPaywallPublishedValues reads its own.
object HomeRecExperiment {
    val lock = Any()

    /** The published source and variant id; a value not from the server counts as unset. */
    fun readPublishedValues(): Pair<String?, String?> {
        val remote = FirebaseRemoteConfig.getInstance()
        fun published(key: String): String? = remote.getValue(key)
            .takeIf { it.source == FirebaseRemoteConfig.VALUE_SOURCE_REMOTE }?.asString()
        return published("home_rec_source") to published("home_rec_variant_id")
    }
}

/**
 * The assignment for a listener with none stored: before onboarding ends, beats and ineligible; with a published
 * variant id, its source (mixes when published as "mixes", else beats); otherwise beats, unpublished.
 */
fun resolveUnpinned(onboardingCompleted: Boolean, readPublished: () -> Pair<String?, String?>?): HomeRecAssignment {
    if (!onboardingCompleted) return HomeRecAssignment(HomeRecSource.BEATS, "ineligible", HomeRecEnrollment.INELIGIBLE)
    val (source, variant) = readPublished() ?: (null to null)
    val variantId = variant?.trim()?.takeIf { it.isNotEmpty() && !it.equals("unpublished", ignoreCase = true) }
        ?: return HomeRecAssignment(HomeRecSource.BEATS, "unpublished", HomeRecEnrollment.UNPUBLISHED)
    val arm = if (source?.trim()?.lowercase() == HomeRecSource.MIXES.value) HomeRecSource.MIXES else HomeRecSource.BEATS
    return HomeRecAssignment(arm, variantId, HomeRecEnrollment.PUBLISHED)
}
