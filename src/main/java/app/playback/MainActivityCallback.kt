/*
 * Routes many MainActivity callbacks through one class by the integer kind set at construction,
 * casting the untyped value to what each branch expects. The branches handle RevenueCat customer
 * info, offerings and restore failures, volume and online-mode changes, busy-state transitions
 * that start or stop playback, session title updates, content and session item refreshes, and
 * file-existence checks. Kind 0 fetches offerings and sends the error and success results to new
 * instances with kinds 2 and 3, so kind 3 relies on the lastSearchTerm that kind 0 sets. Kinds 12,
 * 13 and 15 return a Boolean, and every other kind returns Unit.
 */
package app.playback

import android.util.Log
import androidx.lifecycle.lifecycleScope
import app.analytics.SessionState
import app.analytics.BedCategoryMapper
import app.consent.TaggedHolder
import app.core.RevenueCatErrors
import app.core.PurchaseErrorFormatter
import app.home.model.RestorePath
import timber.log.Timber
import app.navigation.ToastMessageFunction
import app.repository.ErrorResult
import app.repository.SubscriptionRepository
import app.session.ProgressEvent
import com.project.rbxproject.Data.PlayPageNordeZaObject
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.util.AppError
import com.project.rbxproject.util.ErrorHandler
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.PackageType
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.PurchasesErrorCode
import com.revenuecat.purchases.getOfferingsWith
import kotlinx.coroutines.launch
import java.io.File
import java.util.Objects

/** MainActivity's observer and listener callbacks; [kind] selects which one runs. */
class MainActivityCallback(
    private val activity: MainActivity,
    private val kind: Int,
) : (Any?) -> Any {
    /**
     * Each branch casts value to its own type, so a value of the wrong type throws
     * ClassCastException; for nullable casts, null passes through to the branch's own null
     * handling.
     */
    override fun invoke(value: Any?): Any {
        when (this.kind) {
            0 -> {
                val info = value as CustomerInfo
                // Stores the first active entitlement key as lastSearchTerm for kind 3's offering
                // choice; with no active entitlements, the previous value stays.
                if (info.entitlements.active.isNotEmpty()) {
                    activity.lastSearchTerm = info.entitlements.active.keys.first().toString()
                }
                // The fetch runs asynchronously, with errors going to kind 2 and results to kind 3
                // on fresh instances that share this activity.
                Purchases.sharedInstance.getOfferingsWith(
                    { error -> MainActivityCallback(activity, 2).invoke(error) },
                    { offerings -> MainActivityCallback(activity, 3).invoke(offerings) },
                )
            }

            1 -> {
                val volume = value as Float?
                activity.lifecycleScope.launch { activity.setVolumeCoroutine2(volume) }
            }

            2 -> {
                val error = value as PurchasesError
                // Network and purchase-not-allowed errors are only logged as warnings, and every
                // other code is reported through ErrorHandler as a premium network error.
                if (error.code == PurchasesErrorCode.NetworkError ||
                    error.code == PurchasesErrorCode.PurchaseNotAllowedError
                ) {
                    Timber.w("fetchOfferings skipped: RevenueCat unreachable (${error.code})")
                } else {
                    ErrorHandler.handle(
                        AppError.PremiumError(
                            "Unable to load subscription options. Please try again later.",
                            Exception(error.message),
                            AppError.PremiumError.PremiumErrorType.NETWORK_ERROR,
                        ),
                        "MainActivity.fetchOfferings",
                    )
                }
            }

            3 -> {
                val offerings = value as Offerings
                offerings.current?.identifier

                // Prefer the offering named after the active entitlement, else the current one.
                val offeringOrNull = offerings.getOffering(activity.lastSearchTerm ?: "")
                // The named offering is used only when the lookup finds one whose identifier
                // equals lastSearchTerm; a null lastSearchTerm can never match, so current is
                // used.
                val currentOffering = if (offeringOrNull != null && activity.lastSearchTerm == offeringOrNull.identifier) {
                    offerings.getOffering(activity.lastSearchTerm ?: "")
                } else {
                    offerings.current
                }

                val packages = currentOffering?.availablePackages
                // An empty package list is treated like a missing one, so the block below is
                // skipped and selectedSoundIds keeps its old value.
                val packages2 = if (packages != null && packages.isNotEmpty()) packages else null
                var currencyCode = ""
                if (packages2 != null) {
                    activity.selectedSoundIds = packages2
                    for (pkg in packages2) {
                        val storeProduct = pkg.product
                        when (pkg.packageType) {
                            PackageType.LIFETIME -> {
                                storeProduct.price.formatted
                            }
                            PackageType.MONTHLY -> {
                                storeProduct.price.formatted
                                val subscriptionOptions = storeProduct.subscriptionOptions
                                if (subscriptionOptions != null && !subscriptionOptions.isEmpty()) {
                                    subscriptionOptions.any { it.freePhase != null }
                                }
                            }
                            PackageType.ANNUAL, PackageType.CUSTOM -> {
                                storeProduct.price.formatted
                                val subscriptionOptions = storeProduct.subscriptionOptions
                                if (subscriptionOptions != null && !subscriptionOptions.isEmpty()) {
                                    subscriptionOptions.any { it.freePhase != null }
                                }
                            }
                            else -> {}
                        }
                    }
                    // Takes the currency code only from the first package; any null along the
                    // chain leaves currencyCode at its initial value.
                    val firstPackage = packages2.firstOrNull()
                    if (firstPackage != null) {
                        val product = firstPackage.product
                        if (product != null) {
                            val price = product.price
                            if (price != null) {
                                val currencyCode2 = price.currencyCode
                                if (currencyCode2 != null) {
                                    currencyCode = currencyCode2
                                }
                            }
                        }
                    }
                }
            }

            4 -> {
                // A null value throws NullPointerException here, before any coroutine is launched.
                val isOnline = (value as Boolean?)!!
                activity.lifecycleScope.launch { switchBeatType(activity, isOnline) }
            }

            5 -> {
                val isBusy = value as Boolean
                Objects.toString(activity.mainViewModel.playPauseIconLive.value)
                // Acts only when the busy flag changes, so a repeat of the current value does
                // nothing.
                if (activity.hasPendingNavigation != isBusy) {
                    activity.hasPendingNavigation = isBusy
                    // When becoming busy, the branch clears the paused and finished flags, creates
                    // the holder if needed, starts playback and then launches the loaded
                    // sequences.
                    if (isBusy) {
                        activity.sessionViewModel.isPaused = false
                        activity.sessionViewModel.isFinished = false
                        // The holder is created only when none exists, so an existing one is
                        // reused.
                        if (activity.adBannerState == null) {
                            activity.adBannerState = TaggedHolder(
                                activity,
                                15,
                            )
                        }
                        activity.startPlaybackWithTitle("com.project.rbxproject.ACTION_PLAY")
                        val playbackQueueList =
                            activity.sessionViewModel.sequences.value as List<*>?
                        if (playbackQueueList != null) {
                            @Suppress("UNCHECKED_CAST")
                            activity.lifecycleScope.launch {
                                activity.startPlaybackCoroutine(
                                    playbackQueueList as List<app.sound.model.BreathingExerciseSequence>,
                                )
                            }
                        }
                    } else {
                        // When leaving the busy state, the branch reports the end as exited,
                        // pauses, releases and drops the holder, resets state if autoplay was
                        // pending, and refreshes the notification.
                        activity.reportPlaybackEnd("exited", null)
                        activity.sessionViewModel.isPaused = true
                        val adBannerState = activity.adBannerState
                        if (adBannerState != null) {
                            adBannerState.releaseMediaPlayer()
                        }
                        // Cleared after the release so the next busy transition creates a new
                        // holder.
                        activity.adBannerState = null
                        // The flag is cleared after the reset, so one pending request causes one
                        // reset.
                        if (activity.isAutoplayPending) {
                            activity.resetPlaybackState2()
                            activity.isAutoplayPending = false
                        }
                        activity.lifecycleScope.launch { activity.updateNotificationCoroutine() }
                    }
                }
            }

            6 -> {
                // Stores the value directly as the initialized flag, including null.
                activity.isInitialized = value as Boolean?
            }

            7 -> {
                val totalDuration = value as String?
                if (activity.sessionViewModel.isSessionActive.value == true && totalDuration != null) {
                    val activeRequestCount = activity.activeTabIndex
                    var string = MainActivity.formatDurationString(totalDuration)
                    // With a positive activeTabIndex such as 2, the formatted duration is wrapped
                    // in playing_session_title together with formatMinutesLabel(2); at 0 or below,
                    // the formatted duration stands alone.
                    if (activeRequestCount > 0) {
                        string = activity.getString(
                            R.string.playing_session_title,
                            activity.formatMinutesLabel(activeRequestCount),
                            string,
                        )
                    }
                    val binding = activity.binding
                    binding.titleView.text = string
                }
            }

            8 -> {
                val isPlaying = value as Boolean?
                if (isPlaying != true) {
                    val binding = activity.binding
                    val activeRequestCount = activity.activeTabIndex
                    // activeTabIndex picks the plural form and is also the format argument.
                    binding.titleView.text = activity.resources.getQuantityString(
                        R.plurals.stopping_session_title_plural,
                        activeRequestCount,
                        activeRequestCount,
                    )
                    // Only at an activeTabIndex of 0 is dismissal disabled, and a playback action
                    // is dispatched only if the service is also bound.
                    if (activity.activeTabIndex == 0) {
                        activity.setDismissEnabled(false)
                        if (activity.isServiceBound) {
                            activity.dispatchPlaybackAction()
                        }
                    }
                }
            }

            9 -> {
                val toastState = value as BedCategoryMapper
                // Publishes the mapped state to the main view model's live content state.
                activity.mainViewModel.contentStateLive.value = toastState
            }

            10 -> {
                val notificationIds = value as List<*>?
                if (notificationIds != null) {
                    val state = activity.mainViewModel
                    state.sessionItemsUpdate.value = null
                    // Items are applied only when audioFocusState is 3 and the session state
                    // currently holds a ProgressEvent.
                    if (activity.audioFocusState == 3) {
                        val stateHolder = activity.sessionStateHolder
                        if (stateHolder.stateFlow.value is ProgressEvent) {
                            @Suppress("UNCHECKED_CAST")
                            activity.lifecycleScope.launch {
                                SessionItemsUpdater(
                                    activity,
                                    notificationIds as List<com.project.rbxproject.room.ROOMSessionCustomBeats.SessionCustomBeat>,
                                ).update()
                            }
                        }
                    }
                }
            }

            11 -> {
                val nordeZaResource = value as PlayPageNordeZaObject?
                if (nordeZaResource != null) {
                    // Only a non-null resource reaches the loader, which is created on the
                    // lifecycle scope.
                    activity.lifecycleScope.launch {
                        DelayedMixLoader(
                            activity,
                            nordeZaResource,
                        )
                    }
                }
            }

            12 -> {
                // Returns whether a file with this name exists directly in the app's private files
                // directory.
                val fileId = value as String
                return File(activity.filesDir, fileId).exists()
            }

            13 -> {
                // Same existence check as kind 12.
                val fileId = value as String
                return File(activity.filesDir, fileId).exists()
            }

            14 -> {
                val error = value as PurchasesError
                Log.e("ContentValues", "Restore after 'already owned' failed: ${error.message}")
                // NetworkError is passed as the quiet code; when isQuiet returns false, the
                // failure is reported through ErrorHandler as a purchase failure.
                if (!RevenueCatErrors.isQuiet(
                        "restoreAfterAlreadyOwned",
                        error,
                        setOf(PurchasesErrorCode.NetworkError),
                    )
                ) {
                    ErrorHandler.handle(
                        AppError.PremiumError(
                            "Restore after 'already owned' failed",
                            Exception(PurchaseErrorFormatter.describe(error)),
                            AppError.PremiumError.PremiumErrorType.PURCHASE_FAILED,
                        ),
                        "MainActivity.restoreAfterAlreadyOwned",
                    )
                }
                // Whether or not the error was reported, the user gets a toast with this restore
                // message, and the repository publishes the same text as an ErrorResult.
                val errorMessage = activity.getString(
                    R.string.restore_alert_message,
                    activity.getString(R.string.restore_no_subscription_string),
                )
                activity.runUiStep(
                    "already-owned restore failed toast",
                    ToastMessageFunction(errorMessage, 7),
                )
                (activity.subscriptionRepository as SubscriptionRepository).publishResult(ErrorResult(errorMessage))
            }

            15 -> {
                // Same existence check as kind 12.
                val fileId = value as String
                return File(activity.filesDir, fileId).exists()
            }

            16 -> {
                val info = value as CustomerInfo
                info.entitlements.active.keys.toString()
                (activity.subscriptionRepository as SubscriptionRepository).updateCustomerInfo(info)
                // The repository receives the info in every case, but tracking and the purchase
                // callback run only with at least one active entitlement.
                if (info.entitlements.active.isNotEmpty()) {
                    // The telemetry attributes come last in the map sum, so any key they share
                    // with the fixed entries replaces the fixed value.
                    val events = mapOf(
                        "is_pro" to "true",
                        "has_active_entitlements" to "true",
                        "source_screen" to "purchase_recovery_sync",
                    ) + activity.payerAtRiskTelemetry.subscriptionAttributes()
                    activity.mixpanelWrapper.track(
                        "purchase_restored",
                        events,
                    )
                    // Uses the first purchased product ID, or the literal unknown when there is
                    // none.
                    val productId = info.allPurchasedProductIds.firstOrNull() ?: "unknown"
                    activity.onSubscriptionPurchased(
                        productId,
                        true,
                        RestorePath.PURCHASE_ERROR_SYNC,
                    )
                }
            }

            else -> {
                // Any kind not listed above treats the value as a SessionState.
                val sessionState = value as SessionState?
                if (sessionState != SessionState.IS_FINISHED) {
                    if (sessionState != SessionState.NON_EXISTENT) {
                        return Unit
                    }
                    val pendingCount = activity.mainViewModel.activeRequestCount.value as Int?
                    if (pendingCount == null || pendingCount != 0) {
                        return Unit
                    }
                }
                // Isochronic playback also needs firstLaunchHandled and is given the current
                // premium status.
                if (MainActivity.firstLaunchHandled) {
                    activity.maybeStartIsochronic(
                        (activity.subscriptionRepository as SubscriptionRepository).isPremium(),
                        true,
                    )
                }
            }
        }
        // Every kind except the file checks ends here with Unit.
        return Unit
    }
}
