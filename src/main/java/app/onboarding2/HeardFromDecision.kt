/*
 * Chooses SHOW only when cached wordings exist, their arm is ON and the server has not forced the
 * page off. The forced-off case also saves HeardFromSkipped through the cached remote config, and
 * any exception falls back to SKIP_NOT_IN_ON_ARM.
 */
package app.onboarding2

import app.copy.OnboardingRemoteState
import app.home.model.ExperimentArm
import app.home.model.HeardFromPageDecision
import app.home.model.HeardFromSkipped
import com.project.rbxproject.Onboarding.ExperienceWithBinauralBeatsFragment
import timber.log.Timber

/**
 * Decides whether the heard-from page is shown. When the page is forced off,
 * [HeardFromSkipped] is also saved.
 */
internal suspend fun ExperienceWithBinauralBeatsFragment.HeardFromDecision(): HeardFromPageDecision {
    val killSwitches = preferenceStore
    // This is a bound reference, so the kill switch is read lazily inside runCatching, where a
    // throw is caught.
    val isForcedOffByServer = killSwitches::isHeardFromPageForcedOff
    return runCatching {
        val wordings = OnboardingRemoteState.cachedWordings
        val result =
            when {
                // Missing wordings count the same as being outside the ON arm.
                wordings == null -> HeardFromPageDecision.SKIP_NOT_IN_ON_ARM
                wordings.arm != ExperimentArm.ON -> HeardFromPageDecision.SKIP_NOT_IN_ON_ARM
                // The server flag is consulted only for users already in the ON arm.
                isForcedOffByServer() -> HeardFromPageDecision.SKIP_FORCED_OFF
                else -> HeardFromPageDecision.SHOW
            }

        // If cachedRemoteConfig is null, nothing is saved but SKIP_FORCED_OFF is still returned.
        if (result == HeardFromPageDecision.SKIP_FORCED_OFF) {
            OnboardingRemoteState.cachedRemoteConfig?.saveHeardFrom(HeardFromSkipped)
        }

        wordings?.variantId
        result.toString()
        result
    }.getOrElse { throwable ->
        // Any failure skips the page.
        Timber.w(
            throwable,
            "[HeardFromExperiment] page decision failed; the criteria page comes next",
        )
        HeardFromPageDecision.SKIP_NOT_IN_ON_ARM
    }
}
