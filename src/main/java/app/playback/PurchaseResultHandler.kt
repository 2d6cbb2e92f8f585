/*
 * Handles the two outcomes of a store purchase, chosen by `kind`. When `kind` is 0, the arguments
 * are a `PurchasesError` and a user-cancelled flag. The handler clears the flow marker on cancel,
 * refreshes customer info, shows a toast, builds an `AppError`, reports or logs it and tracks
 * analytics, then runs a restore or a sync. Any other `kind` takes a nullable `StoreTransaction`
 * and a `CustomerInfo`. That branch keeps or clears the same `PURCHASE_FLOW_STARTED_AT` marker,
 * tracks `purchase_completed`, and grants Pro in the repository. It then activates the
 * subscription at once, or launches server verification when no entitlement is active yet.
 */
package app.playback

import android.content.ContentValues.TAG
import android.util.Log
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.copy.UpgradeCopyLabels
import app.core.PurchaseErrorFormatter
import app.home.model.TrialFlags
import app.home.model.VerificationPath
import timber.log.Timber as AppLogger
import app.navigation.ToastMessage
import app.navigation.ToastType
import app.repository.ErrorResult
import app.repository.SubscriptionRepositoryImpl
import app.repository.SyncStateStore
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.util.AppError
import com.project.rbxproject.util.ErrorHandler
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.PurchasesErrorCode
import com.revenuecat.purchases.Store
import com.revenuecat.purchases.models.StoreTransaction
import com.revenuecat.purchases.restorePurchasesWith
import com.revenuecat.purchases.syncPurchasesWith
import kotlinx.coroutines.launch

/**
 * Acts as a two-argument callback for both purchase outcomes. `product`, `offerDesign` and
 * `copyVariants` feed the analytics events and verification. `kind` picks which branch of `invoke`
 * interprets the untyped arguments.
 */
internal class PurchaseResultHandler(
    private val activity: MainActivity,
    private val product: Package,
    private val offerDesign: String?,
    private val copyVariants: UpgradeCopyLabels?,
    private val kind: Int,
) : Function2<Any?, Any?, Any?> {
    /**
     * Both branches return `Unit` through `run`. The casts below throw if the arguments do not
     * match the shapes `kind` implies.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? = when (kind) {
        0 -> run<Unit> {
            // On this branch `p2` must be a non-null `Boolean`, or the cast fails before any side
            // effect runs.
            val p0e = p1 as PurchasesError
            val userCancelled = (p2 as Boolean)
            // A cancelled sheet clears the pending purchase-flow marker.
            if (userCancelled) {
                activity.sharedPreferencesManager.putLong2(0L, "PURCHASE_FLOW_STARTED_AT")
            }
            // Runs for every failure, including a cancel, so customer info is refreshed whatever
            // the error code.
            activity.fetchCustomerInfo()
            // Computed once because three later steps depend on it: suppressing the paywall error
            // state, choosing restore over sync, and the error message text.
            val alreadyPurchased = p0e.code == PurchasesErrorCode.ProductAlreadyPurchasedError
            val appError = if (userCancelled) {
                val toastMsg = activity.getString(R.string.error_purchase_cancelled)
                activity.runUiStep("purchase cancelled toast") { ToastMessage(toastMessage = toastMsg) }
                (activity.subscriptionRepository as SubscriptionRepositoryImpl).onPaywallState(ErrorResult(toastMsg))
                // Milliseconds since the last purchase attempt; for example, 12,500 ms becomes
                // `seconds_since_cta` 12, because integer division truncates.
                val earlyCancelWindowMs = System.currentTimeMillis() - activity.lastPurchaseAttempt
                // The event map is the base map plus optional maps; on a key clash the right-hand
                // map wins. `offer_design` is added only when the value is non-null and not blank.
                activity.mixpanelWrapper.track(
                    "purchase_cancelled",
                    mapOf(
                        "source_screen" to activity.detailedViewName,
                        "detailed_view" to activity.cachedLanguage,
                        "feature_name" to activity.featureName,
                        "package_type" to product.packageType.name,
                        "product_id" to product.product.id,
                        "base_plan_id" to product.product.id.substringAfter(":", ""),
                        "price_micros" to product.product.price.amountMicros,
                        "currency_code" to product.product.price.currencyCode,
                        "offering_id" to product.presentedOfferingContext.offeringIdentifier,
                        "seconds_since_cta" to (earlyCancelWindowMs / 1000L),
                    ) +
                        (offerDesign?.takeUnless { it.isBlank() }?.let { "offer_design" to it }?.let { mapOf(it) }
                            .orEmpty()) +
                        (copyVariants?.let { variants ->
                            HashMap<String, String>().apply {
                                // `upgrade_copy_variant` is always present when `copyVariants` is
                                // given; `cta_copy_variant` is added only when non-null.
                                put("upgrade_copy_variant", variants.upgradeCopyVariant)
                                variants.ctaCopyVariant?.let { put("cta_copy_variant", it) }
                            }
                        } ?: emptyMap()),
                )
                // This `USER_CANCELLED` error is never passed to `ErrorHandler`, because the check
                // at the reporting step excludes cancelled purchases and only logs them.
                AppError.PremiumError(
                    "Purchase cancelled by user",
                    null,
                    AppError.PremiumError.PremiumErrorType.USER_CANCELLED,
                    false,
                )
            } else {
                // Each error code maps to three values: the toast string resource, the message
                // stored in `AppError`, and the error type. Codes not listed fall to the generic
                // failure.
                val (errorStrResId, premiumMessage, premiumErrorType) = when (p0e.code) {
                    PurchasesErrorCode.NetworkError -> Triple(
                        R.string.error_purchase_network,
                        "Network error. Please check your connection and try again.",
                        AppError.PremiumError.PremiumErrorType.NETWORK_ERROR,
                    )

                    // Its message says verification is underway because the already-purchased case
                    // is resolved by the restore call further down.
                    PurchasesErrorCode.ProductAlreadyPurchasedError -> Triple(
                        R.string.error_purchase_already_owned,
                        "Verifying your subscription...",
                        AppError.PremiumError.PremiumErrorType.PURCHASE_FAILED,
                    )

                    PurchasesErrorCode.InvalidCredentialsError -> Triple(
                        R.string.error_purchase_invalid,
                        "Invalid purchase. Please try again.",
                        AppError.PremiumError.PremiumErrorType.INVALID_PURCHASE,
                    )

                    PurchasesErrorCode.StoreProblemError -> Triple(
                        R.string.error_purchase_store,
                        "Play Store error. Please try again later.",
                        AppError.PremiumError.PremiumErrorType.PURCHASE_FAILED,
                    )

                    else -> Triple(
                        R.string.error_purchase_generic,
                        "Purchase failed. Please try again.",
                        AppError.PremiumError.PremiumErrorType.PURCHASE_FAILED,
                    )
                }
                // A toast is shown for every non-cancel error, the already-owned case included;
                // only the paywall error state is skipped for that case.
                val toastMsg = activity.getString(errorStrResId)
                activity.runUiStep("purchase error toast") { ToastMessage(toastMessage = toastMsg) }
                // Only signal paywall error state for real failures — not AlreadyOwned (verified through restore below)
                if (!alreadyPurchased) {
                    (activity.subscriptionRepository as SubscriptionRepositoryImpl).onPaywallState(ErrorResult(toastMsg))
                }
                // The cause carries the formatted description of the original `PurchasesError`, so
                // reports keep the store details.
                AppError.PremiumError(
                    message = premiumMessage,
                    cause = Exception(PurchaseErrorFormatter.describe(p0e)),
                    errorType = premiumErrorType,
                )
            }
            // Only errors that are not cancels and not one of these three codes reach
            // `ErrorHandler`. For example, a `NetworkError` still shows its toast and paywall
            // error but is only logged as a warning here.
            if (!userCancelled &&
                p0e.code != PurchasesErrorCode.PurchaseNotAllowedError &&
                p0e.code != PurchasesErrorCode.OperationAlreadyInProgressError &&
                p0e.code != PurchasesErrorCode.NetworkError
            ) {
                ErrorHandler.handle(appError, "MainActivity.startPurchaseFlow")
            } else {
                AppLogger.w("Purchase not completed: code=${p0e.code} userCancelled=$userCancelled")
            }
            // Tracked for every failure, cancels included. `error_message` holds the error object
            // itself, and `error_code` holds the enum name.
            activity.mixpanelWrapper.track(
                "billing_error",
                mapOf(
                    "error_message" to p0e,
                    "error_code" to p0e.code.name,
                    "product_id" to product.product.id,
                ) + (copyVariants?.let { variants ->
                    HashMap<String, String>().apply {
                        put("upgrade_copy_variant", variants.upgradeCopyVariant)
                        variants.ctaCopyVariant?.let { put("cta_copy_variant", it) }
                    }
                } ?: emptyMap()),
            )
            // An already-owned purchase is settled by a restore. Pro is set only when the restored
            // info has at least one active entitlement. A restore error leads to
            // `startInAppReview` instead.
            if (alreadyPurchased) {
                Purchases.sharedInstance.restorePurchasesWith(
                    onError = { error ->
                        AppLogger.w("AlreadyPurchased restore failed: ${error.message}")
                        activity.startInAppReview()
                    },
                    onSuccess = { info ->
                        val hasEntitlement = info.entitlements.active.isNotEmpty()
                        AppLogger.i("AlreadyPurchased restore: hasEntitlement=$hasEntitlement")
                        if (hasEntitlement) {
                            (activity.subscriptionRepository as SubscriptionRepositoryImpl).setProStatus(true)
                            AppLogger.i("AlreadyPurchased → user is Pro via restore")
                        }
                    },
                )
            } else if (!userCancelled) {
                // Other non-cancel failures sync purchases and pass any returned customer info to
                // the repository. A cancelled purchase triggers neither restore nor sync.
                Purchases.sharedInstance.syncPurchasesWith(
                    onError = {
                        AppLogger.w("syncPurchases after error also failed: ${it.message}")
                    },
                    onSuccess = { info ->
                        (activity.subscriptionRepository as SubscriptionRepositoryImpl).onCustomerInfoUpdated(info)
                    },
                )
            }
        }
        else -> run<Unit> {
            // The transaction may be null; each later use falls back to `CustomerInfo` or to
            // `product` data.
            val transaction = p1 as StoreTransaction?
            val info = p2 as CustomerInfo
            // The verification source decides whether the flow marker is cleared, and is reported
            // as `success_path`.
            val verifySource = VerificationPath.toVerificationSource(info.entitlements.verification)
            // An on-device success keeps the marker so the next launch can heal the purchase state.
            if (verifySource == VerificationPath.ON_DEVICE) {
                AppLogger.w("Purchase success computed on the phone after a RevenueCat server error: heal marker kept")
            } else {
                activity.sharedPreferencesManager.putLong2(0L, "PURCHASE_FLOW_STARTED_AT")
            }
            // Typed purchase_completed event wrapped in runCatching to prevent crashes.
            runCatching {
                // The first product id is preferred. If the transaction's list is empty, the chain
                // stops at the list's string form, so `allPurchasedProductIds` and `unknown` are
                // reached only when the transaction is null.
                val productId = transaction?.productIds?.firstOrNull()
                    ?: transaction?.productIds?.toString()
                    ?: info.allPurchasedProductIds.firstOrNull()
                    ?: "unknown"
                // Micros are converted to currency units; for example, 4,990,000 micros becomes
                // 4.99.
                val revenue = product.product.price.amountMicros / 1_000_000.0
                val currency = product.product.price.currencyCode
                val packageType = product.packageType.name
                // Purchase dates of promotional entitlements are left out of the renewal check.
                val promoEntitlementProductIds = info.entitlements.all.values
                    .filter { it.store == Store.PROMOTIONAL }
                    .map { it.productIdentifier }
                    .toSet()
                // Keeps the purchase dates, which may be null, of products that are neither
                // promotional entitlements nor ids starting with `rc_promo`.
                val realPurchaseDates = info.allPurchaseDatesByProduct
                    .filterKeys { productIdKey ->
                        !promoEntitlementProductIds.contains(productIdKey) &&
                            !productIdKey.startsWith("rc_promo")
                    }
                    .values
                // Reference time: the transaction's own time, else the latest real purchase, else now.
                val txTime = transaction?.purchaseTime
                // With no transaction time, the newest real purchase date is used, and the current
                // clock only when there are no dates at all.
                val referenceTime = txTime ?: realPurchaseDates.filterNotNull().maxOfOrNull { it.time }
                    ?: System.currentTimeMillis()
                // A renewal is any real purchase more than 60,000 ms older than the reference. For
                // example, with a reference of 1,000,000, a date at 900,000 is below 940,000 and
                // counts. When the reference is itself the newest date, only an older product's
                // date can qualify.
                val isRenewal = realPurchaseDates.any { it != null && it.time < referenceTime - 60_000L }
                // Despite the name, promotional entitlements are filtered out here; the remaining
                // entitlement with the latest purchase date is picked, or null if none remain.
                val promoOrFallback = info.entitlements.all.values
                    .filter { entitlement -> entitlement.store != Store.PROMOTIONAL }
                    .maxByOrNull { entitlement -> entitlement.latestPurchaseDate }
                val mostRecentEntitlement = promoOrFallback
                // Trial detection prefers the entitlement's period type when its purchase time matches
                // the reference time; otherwise it is inferred from the offered free phase.
                val subscriptionOptions = product.product.subscriptionOptions
                // True only when subscription options exist and at least one of them offers a free
                // phase.
                val anyOptionHasFreePhase = subscriptionOptions?.any { it.freePhase != null } == true
                val entitlementPeriodType = mostRecentEntitlement?.periodType?.name
                val entitlementPurchaseMs = mostRecentEntitlement?.latestPurchaseDate?.time
                // A match needs a period type, a purchase time, and a gap of at most 300,000 ms.
                // For example, a purchase at 1,200,000 against a reference of 1,000,000 differs by
                // 200,000, which counts as a match.
                val isEntitlementTransactionMatch = entitlementPeriodType != null &&
                    entitlementPurchaseMs != null &&
                    kotlin.math.abs(entitlementPurchaseMs - referenceTime) <= 5L * 60_000L
                val tryAuthEntitlement = isEntitlementTransactionMatch
                val trialDetection = if (tryAuthEntitlement) {
                    // On a match, the entitlement is trusted: only a period type named `TRIAL`
                    // counts as a trial.
                    TrialFlags(entitlementPeriodType == "TRIAL", false)
                } else {
                    // Without a match, a trial is assumed when a free phase is offered and the
                    // purchase is not a renewal.
                    TrialFlags(anyOptionHasFreePhase && !isRenewal, true)
                }
                val isTrial = trialDetection.isTrial
                // Prefer the transaction's presentedOfferingContext; fall back to product.presentedOfferingContext.
                val effectiveOfferingId = transaction?.presentedOfferingContext?.offeringIdentifier
                    ?: product.presentedOfferingContext.offeringIdentifier
                // Numeric and boolean values go in as-is. `has_free_trial` is sent as 1L or 0L,
                // and a missing user id becomes an empty string.
                activity.mixpanelWrapper.track(
                    "purchase_completed",
                    mapOf(
                        "product_id" to productId,
                        "revenue" to revenue,
                        "currency" to currency,
                        "package_type" to packageType,
                        "is_trial" to isTrial,
                        "has_free_trial" to if (anyOptionHasFreePhase) 1L else 0L,
                        "base_plan_id" to product.product.id.substringAfter(":", ""),
                        "price_micros" to product.product.price.amountMicros,
                        "offering_id" to effectiveOfferingId,
                        "source_screen" to activity.detailedViewName,
                        "feature_name" to activity.featureName,
                        "user_id" to (activity.sharedPreferencesManager.getUserId() ?: ""),
                        "is_renewal" to isRenewal,
                        "is_trial_inferred" to trialDetection.inferred,
                        "success_path" to verifySource.value,
                    ) + (offerDesign?.takeUnless { it.isBlank() }?.let { "offer_design" to it }?.let { mapOf(it) }
                        .orEmpty()) +
                        (copyVariants?.let { variants ->
                            HashMap<String, String>().apply {
                                put("upgrade_copy_variant", variants.upgradeCopyVariant)
                                variants.ctaCopyVariant?.let { put("cta_copy_variant", it) }
                            }
                        } ?: emptyMap()),
                )
            }.onFailure { throwable ->
                Log.w(TAG, "EVENT_PURCHASE_COMPLETED tracking failed: ${throwable.message}", throwable)
                // Tracking failures are logged and reported but do not stop the grant steps that
                // follow `runCatching`.
                ErrorHandler.handle(AppError.UnknownError(
                    message = "purchase_completed_track_failed: ${throwable.message}",
                    cause = throwable,
                ), "MainActivity.startPurchaseFlow.onSuccess.trackPurchaseCompleted")
            }
            (activity.subscriptionRepository as SubscriptionRepositoryImpl).setProStatus(true)
            (activity.subscriptionRepository as SubscriptionRepositoryImpl).optimisticGrantStart = System.currentTimeMillis()
            // Runs after Pro status and `optimisticGrantStart` are set, so the grant is recorded
            // before the paywall switches to the sync state.
            MainActivity.isInForeground = true
            (activity.subscriptionRepository as SubscriptionRepositoryImpl).onPaywallState(SyncStateStore.INSTANCE)
            // An informational toast tells the user the purchase is still being processed while
            // entitlements are confirmed.
            val processingText = activity.getString(R.string.paywall_purchase_processing_body)
            activity.runUiStep("purchase processing toast") {
                ToastMessage(toastMessage = processingText, toastType = ToastType.INFO)
            }
            (activity.subscriptionRepository as SubscriptionRepositoryImpl).onCustomerInfoUpdated(info)
            // Taken from `CustomerInfo` alone, so it can differ from the id tracked in the event
            // above.
            val productId = info.allPurchasedProductIds.firstOrNull() ?: "unknown"

            // An active entitlement activates the subscription at once; otherwise server-side
            // verification runs first.
            if (info.entitlements.active.isNotEmpty()) {
                activity.onSubscriptionPurchased(productId, false, null)
            } else {
                // Entitlements empty right after purchase — verify server-side, then activate
                Log.w(TAG, "Purchase succeeded but entitlements empty - starting verification retry loop")
                // The product and offering ids are read before launching, so the coroutine gets
                // fixed values.
                val packageProductId = product.product.id
                val offeringId = product.presentedOfferingContext.offeringIdentifier
                // Launched in the process lifecycle scope, so verification is tied to the process
                // rather than to this activity's lifecycle.
                ProcessLifecycleOwner.get().lifecycleScope.launch {
                    activity.verifyAndActivatePurchase(productId, packageProductId, offeringId)
                }
            }
        }
    }
}
