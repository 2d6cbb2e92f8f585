/*
 * Serves two unrelated callbacks from one class, with the constructor slots e, i, v, w and z cast
 * to different types on each path. As a purchases-query listener, b hands d 0 to
 * QueryPurchasesByTypeUseCase.a. Any other d treats the query as the one-time-product check: it
 * merges that result with an earlier subscription answer and writes purchase proofs, entitlement
 * state and a cache entry into SubscriptionRepositoryImpl. As a task continuation, n waits on
 * installation-ID and auth-token tasks, fetches config from the backend and caches it on success.
 * Each creator must fill the slots with the types its path casts to.
 */
package com.bumptech.glide

import android.os.SystemClock
import billing.PurchasesQueryListener
import billing.QueryResult
import billing.StoreClient
import callbacks.SessionCallback
import com.android.billingclient.api.Purchase
import com.google.android.gms.internal.play_billing.q0_2
import com.google.android.gms.tasks.Task
import configerrors.ConfigClientException
import configerrors.ConfigException
import configfetch.ConfigFetcher
import crashreport.CrashReporter
import entitlement.PlayEntitlementChecker
import entitlement.TaskContinuation
import entitlement.TaskHandle
import installations.AuthToken
import logging.Log2
import app.home.model.PlayPurchaseProof
import app.home.model.PurchaseKind
import model.SubscriptionState
import premium.EntitlementAnswer
import app.premium.ListedPurchase
import app.premium.OwnedOneTimeProduct
import repository.SubscriptionRepositoryImpl
import tasksupport.TaskResults
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Shared callback class; [d] selects which callback the instance carries out.
 */
class e_2(
    @JvmField val e: Any?,
    @JvmField val i: Any?,
    @JvmField val v: Any?,
    @JvmField val w: Any?,
    @JvmField val z: Any?,
    @JvmField val d: Int,
) : PurchasesQueryListener, TaskContinuation {

    /**
     * With d 0 the five slots go unchanged, followed by the query result and purchases, to
     * QueryPurchasesByTypeUseCase.a; every other value of d takes the lifetime-product path.
     */
    override fun b(result: QueryResult, purchases: List<Purchase>) {
        when (d) {
            0 -> QueryPurchasesByTypeUseCase.a(
                e as AtomicBoolean,
                i as QueryPurchasesByTypeUseCase,
                v as String,
                w as Date,
                z as PurchasesQueryListener,
                result,
                purchases,
            )
            else -> {
                // compareAndSet below lets only the first call that shares this flag do any work;
                // later calls return without touching the repository or disconnecting the client.
                val finished = e as AtomicBoolean
                val checker = i as PlayEntitlementChecker
                @Suppress("UNCHECKED_CAST")
                val subscriptionProofs = v as ArrayList<PlayPurchaseProof>?
                val subscriptionsAnswer = w as EntitlementAnswer
                val client = z as StoreClient
                if (finished.compareAndSet(false, true)) {
                    val ownedProducts = purchases.map { purchase ->
                        OwnedOneTimeProduct(purchase.purchaseState, purchase.products)
                    }
                    // Purchase state 1 means purchased
                    val lifetime = when {
                        // A failed query yields NO_ANSWER even if purchases came back, so a
                        // failure is never read as a denial.
                        result.responseCode != 0 -> EntitlementAnswer.NO_ANSWER
                        // A matching product in any other purchase state, such as pending, falls
                        // through to DENY.
                        ownedProducts.any { it.products.contains("lifetime_premium") && it.purchaseState == 1 } ->
                            EntitlementAnswer.GRANT
                        else -> EntitlementAnswer.DENY
                    }

                    val repository = checker.entitlementStore as SubscriptionRepositoryImpl
                    val revenueCatLifetime = repository.revenueCatLifetimeState.current() as Boolean
                    // The mismatch is only logged; the Play answer stays DENY and still feeds the
                    // combined result.
                    if (lifetime == EntitlementAnswer.DENY && revenueCatLifetime) {
                        Log2.shared.e(
                            Throwable("Lifetime product missing from Play ownership while RevenueCat records it"),
                            "PlayEntitlementCheck: consumed (RevenueCat product not Non-consumable), revoked, or another Google account",
                        )
                    }

                    val listed = purchases.map { purchase ->
                        ListedPurchase(purchase.purchaseState, purchase.purchaseToken, purchase.products)
                    }
                    // Null on failure leaves the stored lifetime proofs alone, but a successful
                    // query with no match stores an empty list. Purchases with blank tokens are
                    // dropped.
                    val lifetimeProofs = if (result.responseCode != 0) {
                        null
                    } else {
                        listed
                            .filter {
                                it.products.contains("lifetime_premium") &&
                                    it.purchaseState == 1 &&
                                    !it.purchaseToken.isBlank()
                            }
                            .map { PlayPurchaseProof(PurchaseKind.ONE_TIME_PRODUCT, it.purchaseToken, "lifetime_premium") }
                    }
                    val holder = repository.purchaseProofs
                    // Locking the holder keeps both proof lists consistent for any other code that
                    // also synchronizes on it.
                    synchronized(holder) {
                        if (subscriptionProofs != null) {
                            holder.subscriptionProofs = subscriptionProofs
                        }
                        if (lifetimeProofs != null) {
                            holder.lifetimeProofs = lifetimeProofs
                        }
                    }

                    // Either source granting wins; otherwise a missing answer beats a denial
                    val combined = when {
                        // For example, subscriptions DENY with lifetime GRANT gives GRANT, and
                        // DENY with NO_ANSWER gives NO_ANSWER.
                        subscriptionsAnswer == EntitlementAnswer.GRANT || lifetime == EntitlementAnswer.GRANT ->
                            EntitlementAnswer.GRANT
                        subscriptionsAnswer == EntitlementAnswer.NO_ANSWER || lifetime == EntitlementAnswer.NO_ANSWER ->
                            EntitlementAnswer.NO_ANSWER
                        else -> EntitlementAnswer.DENY
                    }

                    // Each of these can be null, and a null skips the matching update below.
                    val entitled = q0_2.I(combined)
                    val subscriptionActive = q0_2.I(subscriptionsAnswer)
                    val lifetimeActive = q0_2.I(lifetime)
                    // Holding the repository lock makes the read of the previous value and the
                    // writes that follow one step for other code that locks the repository.
                    synchronized(repository) {
                        val previous = repository.playEntitled.current() as Boolean
                        if (entitled != null) {
                            repository.playEntitled.update(null, entitled)
                            repository.playAnswered = true
                            repository.playAnsweredAt = SystemClock.elapsedRealtime()
                            repository.onEntitlementChanged()
                        }
                        if (subscriptionActive != null) {
                            val state = if (subscriptionActive) SubscriptionState.RUNNING else SubscriptionState.NONE
                            repository.subscriptionState.update(null, state)
                            repository.onSubscriptionStateChanged()
                        }
                        if (lifetimeActive != null) {
                            repository.lifetimeOwned.update(null, lifetimeActive)
                            repository.onLifetimeChanged()
                        }
                        // Saved even when some or all values are null; the nulls are passed
                        // through unchanged.
                        repository.entitlementCache.save(entitled, subscriptionActive, lifetimeActive)
                        if (entitled != null) {
                            repository.playCheckCompleted = true
                            repository.updateCombinedState()
                            // For example, a change from false to true logs
                            // "play_entitlement_changed: false -> true".
                            if (previous != entitled) {
                                CrashReporter.getInstance().log("play_entitlement_changed: $previous -> $entitled")
                            }
                            repository.notifyListeners()
                        }
                    }
                    // Only the call that won the flag disconnects, so the client is disconnected
                    // at most once per shared flag.
                    client.disconnect()
                }
            }
        }
    }

    /**
     * Does not look at d. The installation-ID task is checked before the auth-token task, so when
     * both fail, only the installation-ID error is reported.
     */
    override fun n(task: Task<*>): Any? {
        val fetchTime = w as Date
        @Suppress("UNCHECKED_CAST")
        val customHeaders = z as HashMap<String, String>
        val fetcher = e as ConfigFetcher
        val installationIdTask = i as TaskHandle
        if (!installationIdTask.isSuccessful) {
            return TaskResults.forFailure(
                ConfigClientException(
                    "Firebase Installations failed to get installation ID for fetch.",
                    installationIdTask.exception,
                ),
            )
        }
        val authTokenTask = v as TaskHandle
        if (!authTokenTask.isSuccessful) {
            return TaskResults.forFailure(
                ConfigClientException(
                    "Firebase Installations failed to get installation auth token for fetch.",
                    authTokenTask.exception,
                ),
            )
        }
        val installationId = installationIdTask.result as String
        val authToken = (authTokenTask.result as AuthToken).token
        try {
            val response = fetcher.fetchFromBackend(installationId, authToken, fetchTime, customHeaders)
            // A nonzero status returns the response as it is, with nothing written to the cache.
            if (response.status != 0) {
                return TaskResults.forValue(response)
            }
            // On status 0 the configs are cached first; the returned task then runs
            // SessionCallback(26, response) on the fetcher's executor, and only if the cache write
            // succeeds.
            return fetcher.cacheClient.put(response.configs)
                .onSuccessTask(fetcher.executor, SessionCallback(26, response))
        } catch (exception: ConfigException) {
            // A ConfigException from the fetch becomes a failed task instead of escaping the
            // continuation.
            return TaskResults.forFailure(exception)
        }
    }
}
