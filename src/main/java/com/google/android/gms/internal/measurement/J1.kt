package com.google.android.gms.internal.measurement

import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch

/**
 * Merged helper class. Its instances are the outcomes of an ambient player error (subclasses
 * app.audio3.RetryDelay and NoRetry); static members are written only where callers are built.
 */
open class J1 {
    companion object {
        /**
         * Paints [copy]'s card for [door]'s offer terms now and again on each change while [owner] is started; the first
         * published terms send the copy's activation row once (written from its callers, HomeItemBinder kinds 1 and 6).
         */
        @JvmStatic
        fun u(
            owner: androidx.lifecycle.LifecycleOwner, copy: app.copy.PaywallCopy, terms: app.consent.TaggedHolder,
            door: app.home.model.PaywallDoor, isPaidUser: () -> Any?, tracker: app.analytics.AnalyticsTracker,
            paint: (app.home.model.TermsState) -> Unit,
        ): kotlinx.coroutines.Job {
            paint(terms.resolveOfferState(copy, door).state)
            return owner.lifecycleScope.launch {
                owner.repeatOnLifecycle(androidx.lifecycle.Lifecycle.State.STARTED) {
                    terms.flowFor(door).collect { published ->
                        if (published == null) return@collect
                        paint(published.state)
                        if (copy.isActivationEligible() && copy.activationLogged.compareAndSet(false, true)) {
                            C1_2.P(copy, published.state, { isPaidUser() as Boolean }, tracker)
                        }
                    }
                }
            }
        }

        /**
         * The player title cut at [cut] with [moreCue] after it; the cut part keeps the spans of
         * [styled] (written from its callers, TextFitChecker and the player sheet).
         */
        @JvmStatic
        fun b(fullText: String, styled: android.text.SpannableString, cut: Int, moreCue: String): CharSequence {
            val end = cut.coerceIn(0, minOf(fullText.length, styled.length))
            return android.text.SpannableStringBuilder(styled.subSequence(0, end)).append(moreCue)
        }

        /**
         * The properties of an audio_gate_fallback event: how the signed-link minting ended (its
         * final failure, the retry, the slowest chunk), the gate at mint time, and the first HTTP
         * status and transfer-failure cause among the files.
         */
        @JvmStatic
        internal fun d(
            finalFailure: app.home.model.SessionEvent?,
            retry: app.home.model.RetryPolicy,
            slowestChunkWaitMs: Long,
            gate: app.analytics.SignedLinkGateContext,
            httpStatus: Int?,
            deepestCauseClass: String?,
        ): Map<String, Any> {
            val props = mutableMapOf<String, Any>(
                "mint_retry" to app.home.model.FailureMarkers.retryLabel(retry),
                "slowest_chunk_wait_ms" to slowestChunkWaitMs,
                "network_type_at_mint" to gate.networkTypeAtMint,
                "is_pro" to gate.isPro,
            )
            finalFailure?.let { props["mint_failure"] = it.toString().take(100) }
            httpStatus?.let { props["first_http_status"] = it }
            deepestCauseClass?.let { props["first_transfer_cause"] = it.take(100) }
            return props
        }

        /**
         * Whether a mix card counts [soundId] as missing: it is on the list of missing sounds and
         * has not landed on the phone in the download that [state] describes.
         */
        @JvmStatic
        fun o(soundId: String, listedMissing: Boolean, state: app.home.model.PlaybackState): Boolean {
            if (!listedMissing) return false
            val landed = when (state) {
                is app.home.model.IdleDownloads -> state.landedByLastDownload
                is app.home.model.PreparingDownloads -> state.landedEarlier
                is app.home.model.RunningDownloads -> state.landedOnPhone
            }
            return soundId !in landed
        }

        /**
         * Whether a mix card shows the spinner for [soundId]: the sound is missing and a download
         * is being prepared, or is running with this sound still downloading.
         */
        @JvmStatic
        fun l(soundId: String, missing: Boolean, state: app.home.model.PlaybackState): Boolean =
            missing && (state is app.home.model.PreparingDownloads ||
                (state is app.home.model.RunningDownloads && soundId in state.stillDownloading))

        /**
         * What a sound row shows for [soundId] to a premium listener: the spinner while it
         * downloads, the download arrow while it is missing, else nothing. Free listeners get nothing.
         */
        @JvmStatic
        fun y(soundId: String, missing: Boolean, premium: Boolean, state: app.home.model.PlaybackState): app.home.model.PlayState2 = when {
            !premium -> app.home.model.PlayState2.NONE
            l(soundId, missing, state) -> app.home.model.PlayState2.SPINNER
            o(soundId, missing, state) -> app.home.model.PlayState2.ARROW
            else -> app.home.model.PlayState2.NONE
        }
    }
}
