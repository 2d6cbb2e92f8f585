package app.onboarding2

import timber.log.Timber
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * Reads the ob_review_prompt_enabled flag from Remote Config, judging it by the value's
 * source and its string form. If the value can't be read, the prompt stays enabled.
 */
class ReviewPromptConfigFetch {

    /**
     * Any exception, including one from getInstance(), falls back to true.
     */
    fun fetch(): Boolean = runCatching {
        val value = FirebaseRemoteConfig.getInstance()
            .getValue("ob_review_prompt_enabled")
        val source = value.source
        val raw = value.asString()
        com.bumptech.glide.c_2.a0(source, raw)
    }.getOrElse { e ->
        Timber.w(e, "[OnboardingReviewPrompt] Remote Config unreadable; using the shipped default")
        true
    }
}
