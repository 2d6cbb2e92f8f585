package app.copy

import app.analytics.AnalyticsTracker
import app.home.model.PostPaywallPublishedValues
import app.home.model.AssignmentOwner
import app.home.model.Beat
import app.home.model.ClosePath
import app.home.model.Mix
import app.home.model.NotExposed
import app.home.model.OnboardingPrefs
import app.home.model.PlayState
import app.home.model.PlayableItem
import app.home.model.PostPaywallAssignment
import app.home.model.PostPaywallEnrollment
import timber.log.Timber
import app.util.Preconditions

/**
 * Records the post-paywall experiment's assignment and outcome through [AnalyticsTracker].
 * Every failure is logged and swallowed.
 */
object PostPaywallRecorder {

    /** Serializes reading and pinning the assignment in [pinAssignment]. */
    @JvmField
    val pinLock = Object()

    /** Serializes the read and commit of the assignment-recorded flag in [recordPostPaywallAssignment]. */
    @JvmField
    val recordLock = Object()

    @JvmField
    val outcomeLock = Object()

    @Volatile
    @JvmField
    var ready = false

    /**
     * The when has no else branch, so Beat and Mix must be the only kinds of PlayableItem.
     */
    @JvmStatic
    fun idOf(item: PlayableItem): String = when (item) {
        is Beat -> item.beat.id
        is Mix -> item.mix.id
    }

    /**
     * Builds the outcome event's properties. The item fields are added only when an item is known,
     * `forced_home` only when set, and `not_exposed_reason` only on not-exposed outcomes.
     * [item_id] is cut to 100 characters.
     */
    @JvmStatic
    fun buildEventProperties(
        assignment: PostPaywallAssignment,
        outcome: PlayState,
        closePath: ClosePath,
        item: PlayableItem?,
        appendedHome: Boolean,
    ): LinkedHashMap<String, Any> {
        // A linked map keeps insertion order, so the four base properties always come first in
        // this order.
        val properties = linkedMapOf<String, Any>(
            "variant_id" to assignment.variantId,
            "arm" to assignment.arm.wireName,
            "outcome" to outcome.stateName,
            "close_path" to closePath.wireName,
        )
        if (item != null) {
            properties["item_type"] = when (item) {
                is Beat -> "beat"
                is Mix -> "mix"
            }
            // For example, a 130-character id is sent as its first 100 characters.
            properties["item_id"] = idOf(item).take(100)
        }
        if (appendedHome) {
            // Sent as 1 rather than true, and left out entirely when false.
            properties["forced_home"] = 1
        }
        if (outcome is NotExposed) {
            properties["not_exposed_reason"] = outcome.reason.wireName
        }
        return properties
    }

    /**
     * Records a published assignment once per install: sets the user property, sends
     * `post_paywall_assigned` and stores a flag so it is not sent again.
     */
    @JvmStatic
    fun recordPostPaywallAssignment(
        store: OnboardingPrefs,
        reporter: AnalyticsTracker,
        assignment: PostPaywallAssignment,
    ) {
        runCatching {
            synchronized(recordLock) {
                // The flag is read and committed under recordLock, so two concurrent calls cannot
                // both send the event. If tracking throws, the flag is not stored and a later call
                // tries again.
                val alreadyRecorded = store.getBoolean("POST_PAYWALL_ASSIGNMENT_RECORDED", false)
                // Unpublished assignments never set the flag, so a later published assignment is
                // still recorded.
                if (assignment.enrollment == PostPaywallEnrollment.PUBLISHED && !alreadyRecorded) {
                    reporter.setUserProperties(mapOf("exp_post_paywall" to assignment.variantId))
                    reporter.trackEventWithProperties(
                        "post_paywall_assigned",
                        mapOf(
                            "variant_id" to assignment.variantId,
                            "arm" to assignment.arm.wireName,
                        ),
                    )
                    // Commit synchronously so the flag is stored before this returns.
                    @Suppress("CommitPrefEdits")
                    store.preferences.edit().putBoolean("POST_PAYWALL_ASSIGNMENT_RECORDED", true).commit()
                }
            }
        }.onFailure { throwable ->
            Timber.w(throwable, "[PostPaywall] assignment not recorded")
        }
    }

    /**
     * Records the closing outcome event, preceded by an exposure event for published assignments.
     */
    @JvmStatic
    fun recordPostPaywallOutcome(
        reporter: AnalyticsTracker,
        assignment: PostPaywallAssignment,
        outcome: PlayState,
        closePath: ClosePath,
        item: PlayableItem?,
        appendedHome: Boolean,
    ) {
        runCatching {
            // The exposure event goes before the outcome. Both share one runCatching, so if the
            // exposure throws, no outcome is sent.
            if (assignment.enrollment == PostPaywallEnrollment.PUBLISHED) {
                reporter.trackEventWithProperties(
                    "experiment_exposure",
                    mapOf(
                        "experiment_name" to "post_paywall",
                        "variant_id" to assignment.variantId,
                        "exposure_surface" to "onboarding_paywall_close",
                    ),
                )
            }
            reporter.trackEventWithProperties(
                "post_paywall_outcome",
                buildEventProperties(assignment, outcome, closePath, item, appendedHome),
            )
        }.onFailure { throwable ->
            Timber.w(throwable, "[PostPaywall] outcome not recorded")
        }
    }

    /**
     * Resolves the assignment under [pinLock] and stores it when it is newly pinned. On failure the
     * home arm is used, unpublished.
     */
    fun pinAssignment(store: OnboardingPrefs): PostPaywallAssignment {
        return runCatching {
            // Reading, resolving and saving are kept under one lock so they do not interleave
            // between threads.
            synchronized(pinLock) {
                val copyRead = Preconditions.resolvePin(
                    store.readPostPaywallAssignment(),
                    ::readPublishedValues,
                )
                // Only a newly pinned assignment is written to the store.
                if (copyRead.isNewPin) {
                    store.savePostPaywallAssignment(copyRead.assignment)
                }
                copyRead.assignment
            }
        }.getOrElse { throwable ->
            Timber.w(throwable, "[PostPaywall] pin failed; this process uses the home arm unmeasured")
            // This fallback is never saved, so a later call tries to pin again. Being unpublished,
            // it sends no assignment or exposure events.
            PostPaywallAssignment(AssignmentOwner.HOME, "unpublished", PostPaywallEnrollment.UNPUBLISHED)
        }
    }

    private fun readPublishedValues(): PostPaywallPublishedValues = PostPaywallPublishedValues.read()
}
