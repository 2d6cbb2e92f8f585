/*
 * Packs several callbacks into one Function1 and picks the behaviour by kind. Each branch casts
 * the four untyped captured slots, and the argument, to the types it expects, so a wrong slot or
 * argument throws ClassCastException when the lambda is called. Branch 3 returns null and every
 * other branch returns Unit. Branches 0 and 2 write into Ref cells they share with the code that
 * built the lambda, so that code sees the changes.
 */
package app.flow

import android.os.Bundle
import app.analytics.AnalyticsTracker
import app.copy.UpgradeCopyLabels
import app.home.model.BillingTerms
import app.keys.PrefKeys
import app.navigation.BackStackEntry
import app.navigation.NavDestination
import app.home.model.OnboardingPrefs
import app.paywall.PaywallCopy
import app.playback.PurchaseResultHandler
import app.support.MutablePreferences
import app.support.PreferencesKey
import app.timer.TimerState
import com.bumptech.glide.c_2
import com.google.android.gms.internal.measurement.C1_2
import com.project.rbxproject.MainActivity
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.ProductType
import com.revenuecat.purchases.PurchaseParams
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.purchaseWith
import kotlin.jvm.internal.Ref

/**
 * One function object for several callbacks, chosen by [kind]:
 *  - `0`: sets the captured flag and adds the back stack entry to the navigator with no history.
 *  - `1`: starts a RevenueCat purchase of a package, replacing the active subscription when a
 *    subscription is bought.
 *  - `2`: resets the captured refs.
 *  - `3`: records an id in the preferences; when the count reaches its cap, the smallest stored
 *    value is dropped first.
 *  - `else`: applies billing terms to the paywall copy.
 */
class CompositeLambda(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val kind: Int,
) : Function1<Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            // Unlike BackStackLambda, this branch sends an empty history, so no earlier entries go
            // with the dispatch.
            val entry = p1 as BackStackEntry
            (this.first as Ref.BooleanRef).element = true
            val navigator = this.second as NavController
            val destination = this.third as NavDestination
            val args = this.fourth as Bundle
            navigator.dispatch(destination = destination, arguments = args, cause = entry, history = emptyList())
            Unit
        }
        1 -> {
            val params = p1 as CustomerInfo
            val activity = this.first as MainActivity
            val productPkg = this.second as Package

            val activeSubs = params.activeSubscriptions
            // With no active subscription the id is empty and the replacement step below is
            // skipped. With several, whichever one the set yields first is used.
            val oldProductId = activeSubs.firstOrNull() ?: ""

            val paramsBuilder = PurchaseParams.Builder(activity, productPkg)

            // The old product is passed only when buying a subscription while one is active, so
            // one-time products never replace anything.
            if (productPkg.product.type == ProductType.SUBS) {
                if (oldProductId.isNotEmpty()) {
                    paramsBuilder.oldProductId(oldProductId)
                }
            }

            // Stamp the purchase flow start.
            activity.trialPrefs().putLong(System.currentTimeMillis(), "PURCHASE_FLOW_STARTED_AT")

            val purchaseTapSite = this.third as String
            val upgradeCopyLabels = this.fourth as UpgradeCopyLabels
            val purchases = Purchases.sharedInstance
            // The two handlers get the same captured values and differ only in their last
            // argument: 0 on the error path and 1 on success. The start time is already written,
            // whichever path runs.
            purchases.purchaseWith(
                purchaseParams = paramsBuilder.build(),
                onError = PurchaseResultHandler(activity, productPkg, purchaseTapSite, upgradeCopyLabels, 0),
                onSuccess = PurchaseResultHandler(activity, productPkg, purchaseTapSite, upgradeCopyLabels, 1),
            )
            Unit
        }
        2 -> {
            // The cast only checks that the argument is a TimerState; its value is unused. The
            // second ref is reset to a boxed 0L, not to null.
            p1 as TimerState
            (this.first as Ref.IntRef).element = 0
            (this.second as Ref.ObjectRef<Any?>).element = 0L
            (this.third as Ref.ObjectRef<Any?>).element = null
            (this.fourth as Ref.ObjectRef<Any?>).element = null
            Unit
        }
        3 -> {
            val prefs = this.first as OnboardingPrefs
            val priorUserId = this.second as String
            val currentUserId = this.third as String
            val perUserSetKey = this.fourth as PreferencesKey<Set<String>>
            val p = p1 as MutablePreferences
            val storedServedFor = c_2.T(p, OnboardingPrefs.lastIdKey, "") as String
            // When the id matches the last one recorded, nothing is counted. If prefs hold a key
            // for it whose name is not currentUserId, that entry is forgotten and the id is added
            // to the per-user set.
            if (storedServedFor == priorUserId) {
                val priorTurns = prefs.keyFor(p, priorUserId)
                if (priorTurns != null && priorTurns.name != currentUserId) {
                    synchronized(prefs) {
                        prefs.forget(p, priorUserId)
                        val set = HashSet(c_2.T(p, perUserSetKey, HashSet<String>()) as Collection<String>)
                        set.add(priorUserId)
                        p.putSet(perUserSetKey, set)
                    }
                }
            } else {
                var currentCount = c_2.T(p, OnboardingPrefs.countKey, 0L) as Long
                // Eviction runs only when this id would bring the count to exactly 30, that is,
                // from a stored count of 29.
                if (currentCount + 1L == 30L) {
                    synchronized(prefs) {
                        // Re-read under the lock so we don't latch a stale count.
                        val currentCapacityUnderLock = c_2.T(p, OnboardingPrefs.countKey, 0L) as Long
                        // Find the smallest value over all set-valued entries and drop it from its set.
                        var evictTmName = ""
                        var evictedSet: Set<String> = HashSet()
                        var oldest: String? = null
                        // Scans every set-valued preference for the smallest string. Because the
                        // comparison is strict, the first one found wins ties. For example, sets
                        // {"b","d"} and {"a"} give "a", and its key is the one rewritten.
                        for (entry in p.asMap().entries) {
                            val entryValue = entry.value
                            if (entryValue is Set<*>) {
                                val values = entryValue as Set<String>
                                for (candidate in values) {
                                    if (oldest != null && oldest <= candidate) {
                                        continue
                                    }
                                    evictTmName = entry.key.name
                                    oldest = candidate
                                    evictedSet = values
                                }
                            }
                        }
                        val evictedSubmittedForCurrent = HashSet(evictedSet)
                        evictedSubmittedForCurrent.remove(oldest)
                        p.putSet(PrefKeys.stringSetKey(evictTmName), evictedSubmittedForCurrent)
                        // With 29 read under the lock, the count drops to 28 here and returns to
                        // 29 after the increment below.
                        currentCount = currentCapacityUnderLock - 1L
                        p.put(OnboardingPrefs.countKey, currentCount)
                    }
                }
                // The set is read after any eviction, so a value evicted from this same key stays
                // removed.
                val newSet = HashSet(c_2.T(p, perUserSetKey, HashSet<String>()) as Collection<String>)
                newSet.add(priorUserId)
                p.putSet(perUserSetKey, newSet)
                p.put(OnboardingPrefs.countKey, currentCount + 1L)
                // Recording the id as the last one sends an immediate repeat call down the
                // matching branch, so it is not counted twice.
                p.put(OnboardingPrefs.lastIdKey, priorUserId)
            }
            null
        }
        else -> {
            val cat = p1 as BillingTerms
            val paywallScreenshotFn = this.first as (BillingTerms) -> Unit
            val paywallCopy = this.second as PaywallCopy
            val isPaidUser = this.third as () -> Boolean
            val mixpanelWrapper = this.fourth as AnalyticsTracker

            // The billing terms go to the captured callback before the plan is passed on with the
            // copy, the paid-user check and the tracker.
            paywallScreenshotFn(cat)
            C1_2.P(paywallCopy, cat.plan, isPaidUser, mixpanelWrapper)
            Unit
        }
    }
}
