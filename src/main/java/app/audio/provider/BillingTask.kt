/*
 * One class serves as several callbacks and reinterprets its five constructor values by cast,
 * depending on which method is called and on dispatchMode. onBillingResult ends the connection and
 * reports a billing message result. onQueryResult chains a subscription query (mode 3) into a
 * one-time query handled by a mode-4 instance, then either restores an interrupted purchase
 * through RevenueCat or records a heal outcome. schedule submits a delayed task, and run bumps
 * event retry counts, deletes exhausted events and schedules the next attempt.
 */
package app.audio.provider

import android.os.SystemClock
import app.callbacks2.DispatchingCallback
import app.dispatch2.CallbackAdapter
import app.dispatch2.DispatchExecutor
import app.dispatch2.DispatchScheduler
import app.dispatch2.DispatchTask
import app.home.model.HealOutcome
import app.home.model.LifetimeBillingLine
import app.premium.FreshPurchase
import app.premium.PayerAtRiskTelemetry
import app.premium.PricingDependencies
import app.premium.PurchaseHealCallback
import billing.AllQuotesUpdateHandler
import billing.BillingClient
import billing.BillingResult
import billing.PlaybackEngine
import billing.ProductsQueryResult
import billing.PurchaseQueryListener
import com.android.billingclient.api.Purchase
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.restorePurchasesWith
import events.EventStore
import events.ScheduledEvent
import logging.Log2
import retry.RetryReason
import sync.TaskRunner
import tasks.CallableTask
import transport.EventCallback
import java.util.concurrent.Callable
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class BillingTask(
    private val primary: Any,
    private val secondary: Any,
    private val startTime: Long,
    private val payload: Any,
    private val dispatchMode: Int
) : TaskRunner, DispatchScheduler, PlaybackEngine, PurchaseQueryListener {

    /**
     * Takes payload before startTime and only reorders the arguments into the primary constructor.
     */
    constructor(
        primary: Any,
        secondary: Any,
        payload: Any,
        startTime: Long,
        dispatchMode: Int
    ) : this(primary, secondary, startTime, payload, dispatchMode)

    override fun onBillingResult(result: BillingResult) {
        val onUpdated = primary as DispatchingCallback
        val client = secondary as BillingClient
        val telemetry = payload as PayerAtRiskTelemetry
        val responseCode = result.responseCode
        // Code 1 is the started case: it invokes the callback and is always recorded below.
        val started = responseCode == 1

        if (started) {
            Log2.logger
            onUpdated.invoke()
        }
        // The connection is ended before the telemetry step, so a telemetry failure cannot skip
        // it.
        client.endConnection()

        val elapsedMs = SystemClock.elapsedRealtime() - startTime
        runCatching {
            val resolvedFlag = telemetry.resolved
            val wasAlreadyResolved = resolvedFlag.get()
            // Example: code 2 after 2500 ms is recorded if no earlier result set the flag; after
            // 1500 ms it is dropped.
            val probablyShown = elapsedMs >= 2000L
            // Response code 1 is always recorded; any other code only when the response
            // took at least 2 s, and then only once.
            val snap = when {
                started -> LifetimeBillingLine(responseCode, elapsedMs, probablyShown)
                !probablyShown || wasAlreadyResolved -> null
                else -> LifetimeBillingLine(responseCode, elapsedMs, probablyShown)
            }
            if (snap != null) {
                val isDefinitive = started
                // compareAndSet lets only the first non-started result flip resolved to true and
                // be tracked; code 1 leaves the flag untouched.
                if (isDefinitive || resolvedFlag.compareAndSet(false, true)) {
                    Log2.logger.tag("PayerAtRisk")
                    telemetry.mixpanelWrapper.trackEventWithProperties(
                        "billing_message_result", mapOf(
                            "response_code" to snap.responseCode,
                            "elapsed_ms" to snap.elapsedMs,
                            "probably_shown" to snap.probablyShown
                        )
                    )
                }
            }
        }.exceptionOrNull()?.let { e ->
            Log2.logger.tag("PayerAtRisk")
            // Exceptions from reading the flag or tracking are logged as warnings and do not
            // propagate.
            Log2.logger.w(e, "billing_message_result not recorded")
        }
    }


    override fun onQueryResult(result: ProductsQueryResult, purchases: List<Purchase>) {
        when (dispatchMode) {
            // Subscription query finished: on success, go on with the one-time products query.
            3 -> {
                val client = primary as BillingClient
                val pricing = secondary as PricingDependencies
                val oneTime = payload as AllQuotesUpdateHandler
                val startedAt = startTime
                // A non-zero response ends the connection and records PLAY_QUERY_FAILED, and no
                // one-time query follows.
                if (result.responseCode != 0) {
                    client.endConnection()
                    pricing.payerAtRiskTelemetry.recordPurchaseHeal(
                        HealOutcome.PLAY_QUERY_FAILED,
                        startedAt, System.currentTimeMillis(), billingResponseCode = result.responseCode
                    )
                } else {
                    // The new instance takes pricing and client as primary and secondary and the
                    // subscription purchases as payload, carrying the same startedAt.
                    client.queryAsync(oneTime, BillingTask(pricing, client, startedAt, purchases, 4))
                }
                return
            }
        }
        // Reached in every mode except 3: payload holds the subscription purchases and purchases
        // holds the one-time ones.
        val pricingDependencies = primary as PricingDependencies
        val billingClient = secondary as BillingClient
        val subscriptions = payload as List<Purchase>
        val isOk = result.responseCode == 0
        val oneTimePurchases = purchases

        val allPurchases = (subscriptions + oneTimePurchases).map {
            // A missing acknowledged field defaults to true, which keeps such entries from
            // counting as interrupted.
            FreshPurchase(
                isAcknowledged = it.c.optBoolean("acknowledged", true),
                purchaseTimeMillis = it.c.optLong("purchaseTime")
            )
        }

        val startedAt = startTime
        if (allPurchases.isNotEmpty()) {
            // An unacknowledged Play purchase made no earlier than five minutes before the
            // flow started means the purchase was interrupted: restore it through RevenueCat.
            val oneTimeMatch = allPurchases.firstOrNull { !it.isAcknowledged && it.purchaseTimeMillis >= startedAt - 300_000L }
            if (oneTimeMatch != null) {
                Log2.logger.w("Interrupted purchase detected (marker + unacknowledged Play purchase newer than it) — posting to RevenueCat")
                Purchases.sharedInstance.restorePurchasesWith(
                    PurchaseHealCallback(pricingDependencies, startedAt, 0),
                    PurchaseHealCallback(pricingDependencies, startedAt, 1)
                )
                // The prefs marker is left in place here.
                billingClient.endConnection()
                return
            }
        }

        val payerAtRiskTelemetry = pricingDependencies.payerAtRiskTelemetry
        if (!isOk) {
            payerAtRiskTelemetry.recordPurchaseHeal(
                HealOutcome.ONE_TIME_QUERY_FAILED, startedAt,
                System.currentTimeMillis(), billingResponseCode = result.responseCode
            )
        } else if (System.currentTimeMillis() - startedAt > 600_000L) {
            // A successful query more than 600,000 ms after startedAt records NOTHING_TO_HEAL;
            // within that window nothing is recorded and the marker stays.
            val prefs = pricingDependencies.sharedPreferencesManager
            // A newer flow that overwrote the marker keeps it.
            if (prefs.getLong("PURCHASE_FLOW_STARTED_AT", 0L) == startedAt) {
                // Clear the flow marker only if it still holds this flow's start time.
                prefs.putLong2(0L, "PURCHASE_FLOW_STARTED_AT")
            }
                payerAtRiskTelemetry.recordPurchaseHeal(
                    HealOutcome.NOTHING_TO_HEAL, startedAt,
                    System.currentTimeMillis()
                )
        }
        // Reached on every path except the restore, so each query result ends the connection
        // exactly once.
        billingClient.endConnection()
    }


    override fun schedule(callback: CallbackAdapter): ScheduledFuture<*>? {
        return when (dispatchMode) {
            // Mode 1 wraps secondary as a Runnable in a DispatchTask; any other mode wraps it as a
            // Callable in a CallableTask. Both run after startTime units of payload.
            1 -> {
                val executor2 = primary as DispatchExecutor
                val task2 = DispatchTask(executor2, secondary as Runnable, callback, 1)
                executor2.executor.schedule(task2, startTime, payload as TimeUnit)
            }

            else -> {
                val executor = primary as DispatchExecutor
                val task = CallableTask(executor, secondary as Callable<*>, callback, 2)
                executor.executor.schedule(task, startTime, payload as TimeUnit)
            }
        }
    }


    override fun run(): Any? {
        val decision = primary as TrackingDecision
        val store = decision.store as EventStore
        val ids = secondary as Iterable<*>
        // Empty ids skip the database work but still schedule the next attempt.
        if (ids.iterator().hasNext()) {
            val sql = "UPDATE events SET num_attempts = num_attempts + 1 WHERE _id in " + EventStore.inClause(ids)
            val db = store.database()
            db.beginTransaction()
            try {
                db.compileStatement(sql).execute()
                // Events at 16 or more attempts are counted per transport_name and reported before
                // being deleted, inside the same transaction.
                val cursor = db.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE num_attempts >= 16 GROUP BY transport_name", null)
                try {
                    while (cursor.moveToNext()) {
                        store.recordExhausted(cursor.getInt(0), RetryReason.MAX_RETRIES_REACHED, cursor.getString(1))
                    }
                } finally {
                    cursor.close()
                }
                db.compileStatement("DELETE FROM events WHERE num_attempts >= 16").execute()
                // If any statement throws, this line is skipped and endTransaction rolls back both
                // the increment and the delete.
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        }
        // Here startTime is a delay added to the clock; now 10,000 with startTime 5,000 schedules
        // the retry at 15,000.
        val nextAttemptTime = decision.clock.now() + startTime
        val retryEvent = payload as EventCallback
        store.schedule(ScheduledEvent(nextAttemptTime, retryEvent))
        return null
    }
}
