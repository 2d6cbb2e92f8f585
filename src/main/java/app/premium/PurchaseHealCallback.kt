/*
 * Combines three callbacks in one function object, chosen by a mode fixed at construction:
 * reporting a failed purchase heal, applying customer info returned by a heal, or moving a
 * playback state into running downloads for a list of sound ids. Modes 0 and 1 return Unit; the
 * last returns a state. The second constructor accepts any mode, but every value other than 0 or 1
 * falls into the sound-id branch, which casts target to a List, so mode 2 must come from the first
 * constructor.
 */
package app.premium

import app.core.RevenueCatErrors
import app.home.model.HealOutcome
import app.home.model.PreparingDownloads
import app.home.model.RunningDownloads
import app.home.model.PlaybackState
import app.home.model.VerificationPath
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.PurchasesError
import timber.log.Timber

class PurchaseHealCallback : (Any?) -> Any? {
    // 0: heal failed, 1: heal answered with customer info, 2: state update for the given sound ids
    private val mode: Int
    private val startedAt: Long
    /**
     * Holds PricingDependencies for modes 0 and 1 and the sound-id list otherwise; each branch
     * casts it back.
     */
    private val target: Any

    constructor(startedAt: Long, soundIds: List<String>) {
        mode = 2
        this.startedAt = startedAt
        target = soundIds
    }

    constructor(deps: PricingDependencies, startedAt: Long, mode: Int) {
        this.mode = mode
        target = deps
        this.startedAt = startedAt
    }

    override fun invoke(value: Any?): Any? {
        when (mode) {
            0 -> {
                // value must be the PurchasesError; the name of its code is recorded along with
                // the start and finish times.
                val error = value as PurchasesError
                val deps = target as PricingDependencies
                RevenueCatErrors.logFailure(error, "interruptedPurchaseHeal")
                deps.payerAtRiskTelemetry.recordPurchaseHeal(
                    HealOutcome.HEAL_FAILED,
                    startedAt,
                    System.currentTimeMillis(),
                    error.code.name
                )
                return Unit
            }

            1 -> {
                val customerInfo = value as CustomerInfo
                val deps = target as PricingDependencies
                val onDeviceFinish = VerificationPath.toVerificationSource(
                    customerInfo.entitlements.verification
                ) == VerificationPath.ON_DEVICE
                val telemetry = deps.payerAtRiskTelemetry
                // An on-device answer keeps the purchase flow marker while still pushing the
                // customer info to the repository; only an answer from another verification source
                // can clear the marker.
                if (onDeviceFinish) {
                    Timber.w(
                        "Interrupted purchase restore answered on the phone after a " +
                            "RevenueCat server error: marker kept"
                    )
                    deps.subscriptionRepository.onCustomerInfoUpdated(customerInfo)
                    telemetry.recordPurchaseHeal(
                        outcome = HealOutcome.RESTORE_ON_DEVICE,
                        markerWrittenAtMs = startedAt,
                        retiredAtMs = System.currentTimeMillis()
                    )
                } else {
                    val shp = deps.sharedPreferencesManager
                    // The marker is cleared only if it still holds this heal's start time, so a
                    // newer purchase flow's marker survives.
                    if (shp.getLong("PURCHASE_FLOW_STARTED_AT", 0L) == startedAt) {
                        shp.putLong("PURCHASE_FLOW_STARTED_AT", 0L)
                    }
                    deps.subscriptionRepository.onCustomerInfoUpdated(customerInfo)
                    // entitled is true when at least one entitlement is active.
                    telemetry.recordPurchaseHeal(
                        outcome = HealOutcome.HEALED,
                        markerWrittenAtMs = startedAt,
                        retiredAtMs = System.currentTimeMillis(),
                        entitled = customerInfo.entitlements.active.isNotEmpty()
                    )
                }
                return Unit
            }

            else -> {
                var current = value as PlaybackState
                @Suppress("UNCHECKED_CAST")
                val soundIds = target as List<String>
                // Only a preparing state advances: PreparingDownloads becomes RunningDownloads
                // stamped with startedAt, these ids as a set, its earlier landed set and an empty
                // set. Any other state is returned unchanged.
                if (current is PreparingDownloads) {
                    current = RunningDownloads(startedAt, soundIds.toSet(), current.landedEarlier, emptySet())
                }
                return current
            }
        }
    }
}
