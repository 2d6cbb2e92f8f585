package com.google.android.gms.internal.measurement

/**
 * Merged helper class. Its instances are the outcomes of an ambient player error (subclasses
 * app.audio3.RetryDelay and NoRetry); static members are written only where callers are built.
 */
open class J1 {
    companion object {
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
    }
}
