/*
 * Reports purchase-heal outcomes to analytics, deduplicated per outcome and marker time. The
 * instance method forwards to the companion function with itself as the target. That function
 * builds a property map and sends "purchase_heal_result" through the tracker. If anything in it
 * fails, it logs a warning instead of throwing.
 */
package app.premium

import app.analytics.AnalyticsTracker
import app.home.model.HealOutcome
import app.repository.SubscriptionRepository
import app.repository.SubscriptionRepository2
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import timber.log.Timber

class PayerAtRiskTelemetry(
    val mixpanelWrapper: AnalyticsTracker,
    val subscriptionRepository: SubscriptionRepository2
) {
    /**
     * All four flags start false; being atomic, they can be switched with compareAndSet from any
     * thread.
     */
    val started = AtomicBoolean(false)
    val stopped = AtomicBoolean(false)
    val armed = AtomicBoolean(false)
    val resolved = AtomicBoolean(false)
    /**
     * Concurrent set of (outcome, marker time) pairs; add returns false for a pair already
     * present, so a repeat report is dropped even when two threads race.
     */
    val recordedOutcomes =
        ConcurrentHashMap.newKeySet<Pair<HealOutcome, Long>>()

    /**
     * The cast throws ClassCastException unless the repository is a SubscriptionRepository.
     */
    fun subscriptionAttributes(): Map<String, Any?> =
        (subscriptionRepository as SubscriptionRepository).buildAnalyticsProps()

    /** Records a heal outcome for the purchase flow marked at [markerWrittenAtMs], once per outcome and marker. */
    fun recordPurchaseHeal(
        outcome: HealOutcome,
        markerWrittenAtMs: Long,
        retiredAtMs: Long,
        errorCode: String? = null,
        billingResponseCode: Int? = null,
        entitled: Boolean? = null,
    ) = recordPurchaseHeal(this, outcome, markerWrittenAtMs, retiredAtMs, errorCode, billingResponseCode, entitled)

    companion object {
        fun recordPurchaseHeal(
            app: PayerAtRiskTelemetry,
            outcome: HealOutcome,
            markedAt: Long,
            nowMillis: Long,
            errorCode: String? = null,
            billingResponseCode: Int? = null,
            hasActiveEntitlements: Boolean? = null
        ) {
            runCatching {
                // Each outcome is reported once per marker
                if (app.recordedOutcomes.add(Pair(outcome, markedAt))) {
                    val elapsed = nowMillis - markedAt
                    // Whole minutes, rounded down, and 0 when now is at or before the marker:
                    // 150_000 ms gives 2, -5_000 ms gives 0.
                    val elapsedMinutes =
                        if (elapsed > 0) elapsed / 60_000L else 0L
                    Timber.Forest.tag("PayerAtRisk")
                    val receiver =
                        mutableMapOf<String, Any>(
                            Pair("outcome", outcome.label),
                            Pair(
                                "marker_age_minutes",
                                elapsedMinutes
                            )
                        )
                    // Optional properties are added only when given, so absent ones are missing
                    // from the event rather than sent as null.
                    if (errorCode != null) {
                        receiver.put("error_code", errorCode)
                    }
                    if (billingResponseCode != null) {
                        receiver.put(
                            "billing_response_code",
                            billingResponseCode
                        )
                    }
                    // The entitlement flag is sent as the text "true" or "false", while the
                    // response code stays numeric.
                    if (hasActiveEntitlements != null) {
                        receiver.put(
                            "has_active_entitlements",
                            hasActiveEntitlements.toString()
                        )
                    }
                    app.mixpanelWrapper.trackEventWithProperties(
                        "purchase_heal_result",
                        receiver
                    )
                }
            }.onFailure {
                val log = Timber.Forest
                log.tag("PayerAtRisk")
                log.w(it, "purchase_heal_result not recorded")
            }
        }
    }
}
