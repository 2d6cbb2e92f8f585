/*
 * Tracks whether the user has PRO access, owns the lifetime product and which billing line to
 * show, and loads the paywall prices, using RevenueCat customer info, stored preference flags and
 * store offerings. restoreFromCache fills the state flows from preferences, starts a price load
 * and, once only, attaches the RevenueCat listener; that listener and the initial fetch hand
 * customer info to updateCustomerInfo. updateCustomerInfo refreshes renewal analytics, tier,
 * lifetime ownership and the running-subscription answer, then decides whether to change the PRO
 * status. Price loads are serialized by a mutex so concurrent callers share one Deferred; the
 * offerings callback fills the price flows, saves them as a snapshot in preferences and publishes
 * the result to the tracker that fetchPrices waits on. The derived flows (entitlement, lifetime
 * ownership, billing line) are recomputed here whenever one of their source flows is changed by
 * this class.
 */
package app.repository

import android.os.SystemClock
import android.util.Log

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.project.rbxproject.util.AppError
import com.project.rbxproject.util.ErrorHandler
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Offering
import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.PackageType
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.getCustomerInfoWith
import com.revenuecat.purchases.getOfferingsWith
import com.revenuecat.purchases.interfaces.UpdatedCustomerInfoListener
import com.revenuecat.purchases.models.Period
import com.revenuecat.purchases.paywalls.events.CustomPaywallImpressionParams

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import timber.log.Timber

import app.analytics.AnalyticsTracker
import app.analytics.AttemptSource
import app.analytics.TimedCall
import app.attempts.PriceLoadAttempt
import app.home.model.OnboardingPrefs
import app.home.model.PaywallOverride
import app.home.model.PlayAnswer
import app.home.model.PlayEntitlement
import app.home.model.SubscriptionTier
import app.loading.PriceLoadTracker
import app.offers.PriceLoadResult
import app.premium.BillingLineChoice
import app.pricing.PriceMap

// =================================================================================================
// 💎 SUBSCRIPTION REPOSITORY IMPLEMENTATION 💎
// =================================================================================================

class SubscriptionRepository(
    private val sharedPreferencesManager: OnboardingPrefs,
    private val mixpanelWrapper: AnalyticsTracker
) : SubscriptionRepository2 {

    // Persisted RevenueCat PRO status (IS_USER_PRO).
    private val proStatusFlow = MutableStateFlow(false)

    // PLAY ENTITLEMENT FLOW: Local-only fallback for entitlement that survives restart.
    private val playEntitledFlow = MutableStateFlow(false)

    // True once a PLAY_ENTITLEMENT_ACTIVE answer has been stored.
    @Volatile
    var playEntitlementActive = false

    // Elapsed-realtime mark of the last stored Play answer.
    @Volatile
    var playAnswerTimestamp: Long? = null

    // Elapsed-realtime mark of the last PRO-to-free transition.
    private var proLostTimer: Long? = null

    // Central price catalogue
    val priceMap = PriceMap()

    /**
     * Written only by updateEntitledFlag: false under the Unpaid override, otherwise proStatusFlow
     * or playEntitledFlow.
     */
    private val _isEntitled = MutableStateFlow(false)
    override val isEntitled = _isEntitled.asStateFlow()

    /**
     * Turns true only through markOwnershipReady; nothing in this class sets it back to false.
     */
    private val ownershipFlow = MutableStateFlow(false)
    override val ownershipReady = ownershipFlow.asStateFlow()

    private val _offering = MutableStateFlow<Offering?>(null)
    override val offering = _offering.asStateFlow()

    /**
     * Formatted store price strings; an empty string means not loaded yet, which loadPrices and
     * restorePriceSnapshot test for.
     */
    private val _monthlyPrice = MutableStateFlow("")
    override val monthlyPrice = _monthlyPrice.asStateFlow()

    private val _yearlyPrice = MutableStateFlow("")
    override val yearlyPrice = _yearlyPrice.asStateFlow()

    private val _specialOfferPrice = MutableStateFlow("")
    override val specialOfferPrice = _specialOfferPrice.asStateFlow()

    private val _lifetimePrice = MutableStateFlow("")
    override val lifetimePrice = _lifetimePrice.asStateFlow()

    // Lifetime ownership as reported by RevenueCat and by Play.
    private val revenueCatLifetimeOwnedFlow = MutableStateFlow(false)
    /**
     * Set from the stored PLAY_LIFETIME_PRODUCT_OWNED flag in restoreFromCache and ORed with the
     * RevenueCat flag in updateAnyPurchase.
     */
    private val playLifetimeOwnedFlow = MutableStateFlow(false)
    private val _ownsLifetime = MutableStateFlow(false)
    override val ownsLifetime = _ownsLifetime.asStateFlow()

    /**
     * revenueCatAnswerFlow is set by updateSubscriptionStatus, playAnswerFlow from the stored Play
     * answer in restoreFromCache; both feed updateFinalPaymentLine.
     */
    private val revenueCatAnswerFlow = MutableStateFlow(PlayAnswer.NOT_YET_ANSWERED)
    private val playAnswerFlow = MutableStateFlow(PlayAnswer.NOT_YET_ANSWERED)

    private val finalPaymentLineFlow = MutableStateFlow(BillingLineChoice.FINAL_PAYMENT_LINE)
    override val finalPaymentLine = finalPaymentLineFlow.asStateFlow()

    private val _hasTrial = MutableStateFlow(false)
    override val hasTrial = _hasTrial.asStateFlow()

    /**
     * Null while no annual package with a free phase has been seen, or when the free period has a
     * unit periodDays does not map.
     */
    private val _trialDays = MutableStateFlow<Int?>(null)
    override val trialDays = _trialDays.asStateFlow()

    private val _specialOfferTrialDays = MutableStateFlow<Int?>(null)
    override val specialOfferTrialDays = _specialOfferTrialDays.asStateFlow()

    private val _specialOfferHasTrial = MutableStateFlow(false)
    override val specialOfferHasTrial = _specialOfferHasTrial.asStateFlow()

    /**
     * Stays USD until an offering or a stored snapshot supplies a currency code.
     */
    private val _currency = MutableStateFlow("USD")
    override val currency = _currency.asStateFlow()

    /**
     * Stays null until both the monthly and the yearly micros are positive.
     */
    private val _savePercent = MutableStateFlow<Int?>(null)
    override val savePercent = _savePercent.asStateFlow()

    private val _monthlyPerWeek = MutableStateFlow("")
    override val monthlyPerWeek = _monthlyPerWeek.asStateFlow()

    private val _yearlyPerWeek = MutableStateFlow("")
    override val yearlyPerWeek = _yearlyPerWeek.asStateFlow()

    private val _offeringId = MutableStateFlow("")
    override val offeringId = _offeringId.asStateFlow()

    /**
     * Store amounts in micros (price times one million); 0 means unknown and keeps savePercent
     * from being computed.
     */
    private val _monthlyPriceMicros = MutableStateFlow(0L)
    override val monthlyPriceMicros = _monthlyPriceMicros.asStateFlow()

    private val _yearlyPriceMicros = MutableStateFlow(0L)
    override val yearlyPriceMicros = _yearlyPriceMicros.asStateFlow()

    private val _specialOfferPriceMicros = MutableStateFlow(0L)
    override val specialOfferPriceMicros = _specialOfferPriceMicros.asStateFlow()

    private val _lifetimePriceMicros = MutableStateFlow(0L)
    override val lifetimePriceMicros = _lifetimePriceMicros.asStateFlow()

    private val subscriptionTierFlow = MutableStateFlow(SubscriptionTier.NONE)
    override val subscriptionTier = subscriptionTierFlow.asStateFlow()

    // True once the prices were filled from the stored snapshot.
    private val _pricesFromSnapshot = MutableStateFlow(false)
    override val pricesFromSnapshot = _pricesFromSnapshot.asStateFlow()

    private val priceLoadTracker = PriceLoadTracker()
    val priceLoadState = priceLoadTracker.state

    /**
     * The mutex only guards checking and starting priceLoadJob; the await happens after the lock
     * is released, so callers never wait on each other for the lock.
     */
    private val priceLoadMutex = Mutex()
    private var priceLoadJob: Deferred<PriceLoadResult>? = null

    // Reports the per-week fallback as an error only once; later ones are warnings.
    private val perWeekFallbackReported = AtomicBoolean(false)

    /**
     * Starts at ReceiptStore.INSTANCE, the same value setPurchaseState returns to once an
     * in-progress purchase becomes entitled.
     */
    private val _purchaseState = MutableStateFlow<PurchaseState>(ReceiptStore.INSTANCE)
    override val purchaseState = _purchaseState.asStateFlow()
    /**
     * Watcher launched for Started or Confirming; cancelled on every new state so only the latest
     * watcher can reset the state.
     */
    private var purchaseStateJob: Job? = null

    /**
     * SupervisorJob keeps one failing child, such as a price load, from cancelling the scope and
     * the other coroutines launched on it.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    // Optimistic grant protection: keeps a fresh grant from being revoked
    // by stale customer info.
    @Volatile
    var optimisticGrantStart = 0L

    /**
     * Latest info passed to updateCustomerInfo; while it is null the PRO checks fall back to the
     * stored IS_USER_PRO flag.
     */
    @Volatile
    internal var lastCustomerInfo: CustomerInfo? = null

    /** hasProAccessWithoutOverride() again on each change of the PRO status (ObserverLauncher: the Premium tab). */
    val proAccessWithoutOverride: kotlinx.coroutines.flow.Flow<Boolean> get() = proStatusFlow.map { hasProAccessWithoutOverride() }

    /** PRO entitlement, with the paywall override applied. */
    override fun hasProAccess(): Boolean = when (paywallOverride) {
        // The RevenueCat answer, once known, replaces the stored flag rather than adding to it:
        // info with no active entitlements and a stored true gives false for that term, though the
        // flow value or the Play flag can still grant access.
        PaywallOverride.Default -> {
            val revenueCatActive = lastCustomerInfo
                ?.entitlements?.active?.isNotEmpty()
            val persistedPro = sharedPreferencesManager.isUserPro()
            val flowPro = proStatusFlow.value
            val playLocal = playEntitledFlow.value
            (revenueCatActive ?: persistedPro) || flowPro || playLocal
        }
        // Unpaid denies access whatever any source says.
        PaywallOverride.Unpaid -> false
    }

    /** Like hasProAccess() but ignores the paywall override and the Play entitlement. */
    override fun hasProAccessWithoutOverride(): Boolean {
        when (paywallOverride) {
            PaywallOverride.Default, PaywallOverride.Unpaid -> { /* continue below */
            }
        }
        // Same precedence as the Default branch of hasProAccess but without playEntitledFlow; both
        // override values reach this computation.
        val revenueCatActive = lastCustomerInfo
            ?.entitlements?.active?.isNotEmpty()
        val persistedPro = sharedPreferencesManager.isUserPro()
        val flowPro = proStatusFlow.value
        return (revenueCatActive ?: persistedPro) || flowPro
    }

    @Synchronized
    override fun restoreFromCache() {
        // Source flags are restored first so the derived values computed below read the restored
        // values.
        proStatusFlow.value = sharedPreferencesManager.isUserPro()
        playEntitledFlow.value = sharedPreferencesManager.getBoolean("PLAY_ENTITLEMENT_ACTIVE", false)
        // True as soon as the key exists, even with a stored false; buildAnalyticsProps uses this
        // to tell never-answered from not-entitled.
        playEntitlementActive = sharedPreferencesManager.prefs.contains("PLAY_ENTITLEMENT_ACTIVE")
        // Snap the canonical flag to the just-hydrated atoms.
        updateEntitledFlag()
        playLifetimeOwnedFlow.value = sharedPreferencesManager.getBoolean("PLAY_LIFETIME_PRODUCT_OWNED", false)
        updateAnyPurchase()
        // Restore the cached Play answer.
        playAnswerFlow.value = when (sharedPreferencesManager.getString("PLAY_SUBSCRIPTION_ANSWER", null)) {
            "running" -> PlayAnswer.RUNNING
            "none" -> PlayAnswer.NONE
            else -> PlayAnswer.NOT_YET_ANSWERED
        }
        // Derive the Final/Subscriber billing-line choice from the cached flags.
        updateFinalPaymentLine()
        // Launched and not awaited, so this method returns before any prices arrive.
        scope.launch { loadPrices() }
        // RevenueCat listeners are attached only once.
        if (!listening) {
            // Set before attaching; @Synchronized keeps two concurrent calls from both passing the
            // check.
            listening = true
            scope.launch {
                // The listener is attached on a scope coroutine, while the fetch below starts at
                // once; both deliver into updateCustomerInfo.
                Purchases.sharedInstance.updatedCustomerInfoListener =
                    UpdatedCustomerInfoListener { updateCustomerInfo(it) }
            }
            // A failed fetch is only logged, leaving the state restored from preferences in place.
            Purchases.sharedInstance.getCustomerInfoWith(
                { error -> Log.w("SubscriptionRepository", error.message) },
                { customerInfo -> updateCustomerInfo(customerInfo) }
            )
        }
    }

    /** Fetches the customer info: [SubscriptionCallback] kind 0 takes an error, kind 1 the info. */
    override fun fetchCustomerInfo() {
        // Unlike the fetch in restoreFromCache, results go through two SubscriptionCallback
        // instances that hold this repository.
        Purchases.sharedInstance.getCustomerInfoWith(SubscriptionCallback(this, 0), SubscriptionCallback(this, 1))
    }

    // Set once both the Play answer and the Play prices have arrived.
    @Volatile
    var playAnswerReceived = false

    @Volatile
    var playPricesLoaded = false

    /** Publishes ownership-ready once both the Play answer and the Play prices have arrived. */
    fun markOwnershipReady() {
        // Does nothing unless both flags are already true, so it must be called after the later of
        // the two flags is set.
        if (playAnswerReceived && playPricesLoaded) {
            ownershipFlow.value = true
        }
    }

    // ---------- RevenueCat SDK configuration -------
    @Volatile
    internal var listening = false // flag so we only attach listeners once

    override fun getAppUserID(): String {
        // Any exception from the SDK yields "unknown"; reporting is itself wrapped so a failing
        // error handler cannot escape this method.
        val appUserID = try {
            Purchases.sharedInstance.appUserID
        } catch (e: Exception) {
            try {
                ErrorHandler.handle(
                    AppError.UnknownError("getAppUserID failed: ${e.message}", e),
                    "SubscriptionRepository.getAppUserID"
                )
            } catch (ignored: Exception) {
            }
            return "unknown"
        }
        // A blank ID is also reported as "unknown".
        return if (appUserID.isBlank()) "unknown" else appUserID
    }

    // ---------- Price loading -------

    suspend fun loadPrices(): PriceLoadResult {
        // Example: two callers arriving while a load is active get the same Deferred and the same
        // result; a call after it completes starts a new load.
        val deferred = priceLoadMutex.withLock {
            var job = priceLoadJob
            // Only one load runs at a time; callers share it.
            if (job == null || !job.isActive) {
                // The attempt begins under the lock, so each started load owns one attempt, which
                // fetchPrices finishes.
                val attempt = priceLoadTracker.begin(AttemptSource.AN_ATTEMPT)
                val monthlyPriceOnScreen = _monthlyPrice.value
                val yearlyPriceOnScreen = _yearlyPrice.value
                // The snapshot is used only when a visible price is blank, so prices already on
                // screen are not replaced; trial terms are left out here.
                if (monthlyPriceOnScreen.isBlank() || yearlyPriceOnScreen.isBlank()) {
                    restorePriceSnapshot(PriceSnapshotScope.THE_PRICES_ONLY)
                }
                // With SupervisorJob a failure is kept in the Deferred and rethrown to every
                // caller awaiting it.
                job = scope.async { fetchPrices(attempt) }
                priceLoadJob = job
            }
            job
        }
        return deferred.await()
    }

    private val _fetchInFlight = MutableStateFlow(false)
    /** True while a price fetch runs, so prices restored from the snapshot may still change. */
    override val fetchInFlight = _fetchInFlight.asStateFlow()

    private suspend fun fetchPrices(attempt: PriceLoadAttempt): PriceLoadResult {
        // The flag is cleared in finally, so it drops on success, exception or cancellation alike.
        _fetchInFlight.value = true
        try {
            requestOfferings()
            // requestOfferings only starts the request; its callbacks publish the result to the
            // tracker, which awaitResult waits for.
            return TimedCall.run(10_000L, {}) { priceLoadTracker.awaitResult() }
        } finally {
            _fetchInFlight.value = false
            attempt.finish()
        }
    }

    override fun refreshOfferings() {
        scope.launch { loadPrices() }
    }

    // Asks the store for its offerings; their answer ends the running price-load attempt.
    private fun requestOfferings() {
        // Publishing a failure at once gives the waiter a result when no store callback could ever
        // arrive.
        if (!Purchases.isConfigured) {
            priceLoadTracker.publish(PriceLoadResult.Failed("store not configured"))
            return
        }
        Purchases.sharedInstance.getOfferingsWith(
            { error -> priceLoadTracker.publish(PriceLoadResult.Failed(error.message)) },
            { offerings -> applyOfferings(offerings) }
        )
    }

    // Fills the price state from the active entitlement's offering, else the current one, and
    // stores it as the price snapshot.
    private fun applyOfferings(offerings: Offerings) {
        // Looks up an offering by the stored entitlement ID and uses the current offering when
        // none has that identifier.
        val offering = offerings.getOffering(activeEntitlementId) ?: offerings.current
        if (offering == null) {
            priceLoadTracker.publish(PriceLoadResult.Failed("no offering"))
            return
        }
        _offering.value = offering
        _offeringId.value = offering.identifier
        // When several packages share a type, the last one wins; the currency code is overwritten
        // on every package, so the last package's code stands.
        for (pkg in offering.availablePackages) {
            val price = pkg.product.price
            // Length of the default option's free phase in days; null when there is no default
            // option or no free phase.
            val freeDays = pkg.product.defaultOption?.freePhase?.billingPeriod?.let(::periodDays)
            when (pkg.packageType) {
                PackageType.MONTHLY -> {
                    _monthlyPrice.value = price.formatted
                    _monthlyPriceMicros.value = price.amountMicros
                }
                PackageType.ANNUAL -> {
                    _yearlyPrice.value = price.formatted
                    _yearlyPriceMicros.value = price.amountMicros
                    _hasTrial.value = freeDays != null
                    _trialDays.value = freeDays
                }
                PackageType.CUSTOM, PackageType.UNKNOWN -> {
                    // Custom and unknown packages count as the special offer, and their product ID
                    // is saved to preferences for later use.
                    sharedPreferencesManager.putString(OnboardingPrefs.KEY_SPECIAL_OFFER_PRODUCT_ID, pkg.product.id)
                    _specialOfferPrice.value = price.formatted
                    _specialOfferPriceMicros.value = price.amountMicros
                    _specialOfferHasTrial.value = freeDays != null
                    _specialOfferTrialDays.value = freeDays
                }
                PackageType.LIFETIME -> {
                    _lifetimePrice.value = price.formatted
                    _lifetimePriceMicros.value = price.amountMicros
                }
                else -> {}
            }
            _currency.value = price.currencyCode
        }
        val monthlyMicros = _monthlyPriceMicros.value
        val yearlyMicros = _yearlyPriceMicros.value
        if (monthlyMicros > 0 && yearlyMicros > 0) {
            // Example: monthly 9_990_000 and yearly 59_990_000 micros give 5_999_000_000 /
            // 119_880_000 = 50 by integer division, so 50 percent; a yearly price above twelve
            // months gives a negative value.
            _savePercent.value = (100 - yearlyMicros * 100 / (monthlyMicros * 12)).toInt()
        }
        // Both calls pass a twelve-month amount: the monthly micros times 12 and the yearly micros
        // as they are; a null result becomes an empty string.
        _monthlyPerWeek.value = PlayPriceStyle.perWeekAmount(_monthlyPrice.value, monthlyMicros * 12) ?: ""
        _yearlyPerWeek.value = PlayPriceStyle.perWeekAmount(_yearlyPrice.value, yearlyMicros) ?: ""
        // After a live load the offering ID is set and this flag is false, so restorePriceSnapshot
        // leaves the prices alone.
        _pricesFromSnapshot.value = false
        // A snapshot is saved only once a yearly price is known; null trial days and save percent
        // are stored as empty strings, which toIntOrNull turns back into null.
        if (_yearlyPrice.value.isNotEmpty()) {
            sharedPreferencesManager.putString(yearlyPriceSnapshotKey, _yearlyPrice.value)
            sharedPreferencesManager.putString(monthlyPriceSnapshotKey, _monthlyPrice.value)
            sharedPreferencesManager.putString(currencySnapshotKey, _currency.value)
            sharedPreferencesManager.putString(specialOfferSnapshotKey, _specialOfferPrice.value)
            sharedPreferencesManager.putString(lifetimeSnapshotKey, _lifetimePrice.value)
            sharedPreferencesManager.putBoolean(hasTrialSnapshotKey, _hasTrial.value)
            sharedPreferencesManager.putBoolean(specialOfferHasTrialSnapshotKey, _specialOfferHasTrial.value)
            sharedPreferencesManager.putString(trialDaysSnapshotKey, _trialDays.value?.toString() ?: "")
            sharedPreferencesManager.putString(specialOfferTrialDaysSnapshotKey, _specialOfferTrialDays.value?.toString() ?: "")
            sharedPreferencesManager.putString(savePercentSnapshotKey, _savePercent.value?.toString() ?: "")
            sharedPreferencesManager.putString(monthlyPerWeekSnapshotKey, _monthlyPerWeek.value)
            sharedPreferencesManager.putString(yearlyPerWeekSnapshotKey, _yearlyPerWeek.value)
        }
        // Published last, so callers awaiting the load see every price flow and the stored
        // snapshot already updated.
        priceLoadTracker.publish(PriceLoadResult.Loaded(offering.identifier))
    }

    /**
     * Calendar units are approximated: a 1-week period gives 7 days, a month 30, a year 365; any
     * other unit gives null.
     */
    private fun periodDays(period: Period): Int? = when (period.unit) {
        Period.Unit.DAY -> period.value
        Period.Unit.WEEK -> period.value * 7
        Period.Unit.MONTH -> period.value * 30
        Period.Unit.YEAR -> period.value * 365
        else -> null
    }

    /**
     * Returns early on a blank price or when perWeekAmount can read it; compareAndSet makes only
     * the first fallback an error with an exception, later ones warnings, and runCatching keeps
     * logging failures from escaping.
     */
    private fun reportPerWeekFallback(packageName: String, playPrice: String, micros: Long) {
        if (playPrice.isBlank()) return
        if (PlayPriceStyle.perWeekAmount(playPrice, micros) != null) return
        val message = "Per-week figure for the $packageName package uses the locale fallback: " +
            "Play price '$playPrice' not readable for $micros micros"
        runCatching {
            if (perWeekFallbackReported.compareAndSet(false, true)) {
                Timber.e(IllegalStateException(message), "PlayPriceStyle")
            } else {
                Timber.w("PlayPriceStyle: %s", message)
            }
        }
    }

    // Trial terms are taken from the snapshot only when this is the sole live attempt.
    private fun snapshotScopeFor(attempt: PriceLoadAttempt): PriceSnapshotScope {
        // Example: a store-callback attempt with one active attempt gives 1 - 1 = 0 and includes
        // the trial terms; another source with one active attempt gives 1 and only the prices; a
        // superseded attempt always gets only the prices.
        if (!attempt.superseded.get()) {
            val ownCallback = if (attempt.source == AttemptSource.A_STORE_CALLBACK) 1 else 0
            val tracker = attempt.tracker
            // activeAttempts is read while holding the tracker's monitor.
            val activeAttempts = synchronized(tracker) { tracker.activeAttempts }
            if (activeAttempts - ownCallback == 0) {
                return PriceSnapshotScope.THE_PRICES_AND_THE_TRIAL_TERMS
            }
        }
        return PriceSnapshotScope.THE_PRICES_ONLY
    }

    /** Fills empty price state from the stored price snapshot. */
    fun restorePriceSnapshot(snapshotScope: PriceSnapshotScope) {
        // Runs only if prices already came from the snapshot or no offering has loaded; a missing
        // yearly snapshot means nothing was saved, so nothing is restored.
        if (_pricesFromSnapshot.value || _offeringId.value.isEmpty()) {
            val yearly = sharedPreferencesManager.getString(yearlyPriceSnapshotKey, "") ?: ""
            if (yearly.isNotEmpty()) {
                _pricesFromSnapshot.value = true
                val withTrialTerms = snapshotScope == PriceSnapshotScope.THE_PRICES_AND_THE_TRIAL_TERMS
                // Trial days are restored only in the trial-terms scope and only when still null,
                // so live values are never overwritten.
                if (withTrialTerms && _trialDays.value == null) {
                    _trialDays.value = sharedPreferencesManager.getString(trialDaysSnapshotKey, "")?.toIntOrNull()
                }
                if (withTrialTerms && _specialOfferTrialDays.value == null) {
                    _specialOfferTrialDays.value =
                        sharedPreferencesManager.getString(specialOfferTrialDaysSnapshotKey, "")?.toIntOrNull()
                }
                if (_yearlyPrice.value.isEmpty()) {
                    _yearlyPrice.value = yearly
                }
                if (_monthlyPrice.value.isEmpty()) {
                    _monthlyPrice.value = sharedPreferencesManager.getString(monthlyPriceSnapshotKey, "") ?: ""
                }
                // Unlike the other fields, the currency is overwritten whenever a stored code
                // exists.
                val currency = sharedPreferencesManager.getString(currencySnapshotKey, "") ?: ""
                if (currency.isNotEmpty()) {
                    _currency.value = currency
                }
                if (withTrialTerms && !_hasTrial.value) {
                    _hasTrial.value = sharedPreferencesManager.getBoolean(hasTrialSnapshotKey, false)
                }
                if (_specialOfferPrice.value.isEmpty()) {
                    _specialOfferPrice.value = sharedPreferencesManager.getString(specialOfferSnapshotKey, "") ?: ""
                }
                if (withTrialTerms && !_specialOfferHasTrial.value) {
                    _specialOfferHasTrial.value =
                        sharedPreferencesManager.getBoolean(specialOfferHasTrialSnapshotKey, false)
                }
                // The lifetime price is grouped with the trial terms and is restored only in that
                // scope.
                if (withTrialTerms && _lifetimePrice.value.isEmpty()) {
                    _lifetimePrice.value = sharedPreferencesManager.getString(lifetimeSnapshotKey, "") ?: ""
                }
                if (_savePercent.value == null) {
                    _savePercent.value = sharedPreferencesManager.getString(savePercentSnapshotKey, "")?.toIntOrNull()
                }
                if (_monthlyPerWeek.value.isEmpty()) {
                    _monthlyPerWeek.value = sharedPreferencesManager.getString(monthlyPerWeekSnapshotKey, "") ?: ""
                }
                if (_yearlyPerWeek.value.isEmpty()) {
                    _yearlyPerWeek.value = sharedPreferencesManager.getString(yearlyPerWeekSnapshotKey, "") ?: ""
                }
            }
        }
    }

    // ---------- Paywall impressions -------

    override fun trackCustomPaywallImpression(paywallId: String) {
        val offeringId = _offeringId.value
        // No impression is sent before an offering has loaded, since the parameters need its
        // identifier.
        if (offeringId.isEmpty()) {
            return
        }
        // A failing SDK call is logged as a warning and not rethrown.
        runCatching {
            Purchases.sharedInstance.trackCustomPaywallImpression(
                CustomPaywallImpressionParams(paywallId, offeringId)
            )
        }.onFailure {
            Timber.w(it, "Custom paywall impression not reported for '%s'", paywallId)
        }
    }

    // ---------- Purchase state -------

    override fun setPurchaseState(state: PurchaseState) {
        // The new state is published first; then the previous watcher is cancelled so it cannot
        // reset this newer state.
        _purchaseState.value = state
        purchaseStateJob?.cancel()
        purchaseStateJob = null
        when (state) {
            is PurchaseState.Started, is PurchaseState.Confirming -> {
                // Idle and Done launch no watcher, so those states stay until the next call.
                purchaseStateJob = scope.launch {
                    // Resets to the ready state (ReceiptStore) on the first true entitlement. If already entitled, this
                    // happens at once.
                    isEntitled.first { it }
                    _purchaseState.value = ReceiptStore.INSTANCE
                }
            }
            is PurchaseState.Idle, is PurchaseState.Done -> {
            }
        }
    }

    override fun updateCustomerInfo(customerInfo: CustomerInfo) {
        // Stored first so the PRO checks read it; renewal analytics, tier, lifetime ownership and
        // the subscription answer are updated even when the revocation below is skipped.
        lastCustomerInfo = customerInfo
        reportRenewalState(customerInfo)
        updatePlanType(customerInfo)
        updateLifetimeOwned(customerInfo)
        updateSubscriptionStatus(customerInfo)
        val empty = customerInfo.entitlements.active.isEmpty()
        val hasPro = !empty
        val currentPro = proStatusFlow.value
        // Wall-clock milliseconds, unlike the elapsedRealtime marks. Example: empty info 12 s
        // after a grant while PRO is on keeps the grant; at 31 s, or with optimisticGrantStart
        // still 0, the revocation applies.
        val sinceGrant = System.currentTimeMillis() - optimisticGrantStart
        val decision = if (empty && currentPro && sinceGrant < 30_000L) {
            RevocationDecision.KEEP_OPTIMISTIC_GRANT
        } else {
            RevocationDecision.APPLY
        }
        if (decision == RevocationDecision.KEEP_OPTIMISTIC_GRANT) {
            Log.w(
                "SubscriptionRepository",
                "Skipping pro status revocation - within optimistic grant protection window"
            )
            // Leaves before setProStatus and before the entitlement ID is updated.
            return
        }
        setProStatus(hasPro)
        if (!empty) {
            // The first key of the active map becomes the offering ID applyOfferings looks up;
            // with no active entitlement the previous ID stays.
            activeEntitlementId = customerInfo.entitlements.active.keys.first().toString()
        }
    }

    internal fun reportRenewalState(customerInfo: CustomerInfo) {
        // Only the first active entitlement is read; with none, nothing is stored and the previous
        // values stay.
        val ent = customerInfo.entitlements.active.values.firstOrNull() ?: return
        val willRenew = if (ent.willRenew) "1" else "0"
        val periodType = ent.periodType.name
        val productId = ent.productIdentifier
        val prevRenew = sharedPreferencesManager.getString(lastWillRenewKey, "") ?: ""
        val prevPeriod = sharedPreferencesManager.getString(lastPeriodTypeKey, "") ?: ""

        // Renewal-state change
        if (prevRenew.isNotEmpty() && prevRenew != willRenew) {
            // Whole days left: 2.5 days ahead gives 2, a past date gives 0, no expiration date
            // gives -1.
            val daysToExpiry = ent.expirationDate?.let {
                // Past expirations count as 0 days
                val ms = it.time - System.currentTimeMillis()
                (ms / 86_400_000L).coerceAtLeast(0L)
            } ?: -1L
            mixpanelWrapper.trackEventWithProperties(
                "subscription_renewal_state_changed", mapOf(
                    "will_renew" to if (ent.willRenew) 1L else 0L,
                    "product_id" to productId,
                    "period_type" to periodType,
                    "days_to_expiry" to daysToExpiry
                )
            )
        }
        if (prevRenew != willRenew) {
            mixpanelWrapper.setUserProperties(mapOf("will_renew" to willRenew))
        }

        // Trial → paid conversion
        if (prevPeriod == "TRIAL" && periodType == "NORMAL") {
            val startTs = sharedPreferencesManager.getLong(trialStartedKey, 0L)
            val daysSinceStart = if (startTs > 0) {
                (System.currentTimeMillis() - startTs) / 86_400_000L
            } else {
                // Sentinel when the start timestamp is missing
                -1L
            }
            mixpanelWrapper.trackEventWithProperties(
                "trial_converted", mapOf(
                    "product_id" to productId,
                    "days_since_trial_start" to daysSinceStart
                )
            )
        }

        // Stamp trial start when the period turns TRIAL.
        if (periodType == "TRIAL" && prevPeriod != "TRIAL") {
            // Stamped only on entering TRIAL, so repeated TRIAL updates keep the first start time.
            sharedPreferencesManager.putLong(trialStartedKey, System.currentTimeMillis())
        }

        // Saved last, so the comparisons above used the previous values.
        sharedPreferencesManager.putString(lastWillRenewKey, willRenew)
        sharedPreferencesManager.putString(lastPeriodTypeKey, periodType)
        sharedPreferencesManager.putString(lastProductIdKey, productId)
    }

    // ---------- Analytics helpers ------------

    override fun buildAnalyticsProps(): Map<String, Any> = mapOf(
        "play_entitled" to when {
            // Three-way answer: Play entitled; no stored answer at all gives NEVER_ANSWERED;
            // otherwise NOT_ENTITLED. The answer age is whole elapsedRealtime seconds, clamped at
            // 0, and -1 without a timestamp.
            playEntitledFlow.value -> PlayEntitlement.ENTITLED
            !playEntitlementActive -> PlayEntitlement.NEVER_ANSWERED
            else -> PlayEntitlement.NOT_ENTITLED
        }.value,
        "play_answer_age_seconds" to (playAnswerTimestamp?.let {
            val d = SystemClock.elapsedRealtime() - it
            if (d <= 0) 0L else d / 1000
        } ?: -1L)
    )

    /**
     * Reports at most once per loss: the timer is cleared when read, and nothing is sent when
     * setProStatus recorded no PRO-to-free change.
     */
    fun reportProLostPlayAnswer() {
        runCatching {
            val now = SystemClock.elapsedRealtime()
            val lostAt = proLostTimer
            var secondsSinceLost: Long? = null
            if (lostAt != null) {
                proLostTimer = null
                val elapsed = now - lostAt
                secondsSinceLost = if (elapsed <= 0L) 0L else elapsed / 1000L
            }
            if (secondsSinceLost != null) {
                mixpanelWrapper.trackEventWithProperties(
                    "pro_lost_play_answer",
                    mapOf("seconds_since_pro_lost" to secondsSinceLost) + buildAnalyticsProps()
                )
            }
        }.onFailure {
            Timber.tag("SubscriptionRepository").w(it, "pro_lost_play_answer not recorded")
        }
    }

    // ---------- canonical play-entitlement flag -------

    private var activeEntitlementId: String = ""

    /** Override applied to the PRO entitlement. */
    @Volatile
    override var paywallOverride: PaywallOverride = PaywallOverride.Default

    private fun updateEntitledFlag() {
        // Unpaid forces false; Default uses the two source flags. The billing line is refreshed
        // too, since it depends on them.
        val override = (when (paywallOverride) {
            PaywallOverride.Default -> null  // no override
            PaywallOverride.Unpaid -> false // force unpaid experience
        })
        _isEntitled.value = override ?: (proStatusFlow.value || playEntitledFlow.value)
        updateFinalPaymentLine()
    }

    // ---------- Lifetime ownership from either source --------

    private fun updateAnyPurchase() {
        _ownsLifetime.value = revenueCatLifetimeOwnedFlow.value || playLifetimeOwnedFlow.value
    }

    // Picks the billing line from both answers and the entitlement atoms.
    private fun updateFinalPaymentLine() {
        // Example: RevenueCat NONE, Play NOT_YET_ANSWERED and entitled give the subscriber line;
        // both NONE give the final-payment line even when entitled.
        val revenueCatSaysASubscriptionIsRunning = revenueCatAnswerFlow.value
        val googlePlaySaysASubscriptionIsRunning = playAnswerFlow.value
        val entitled = proStatusFlow.value || playEntitledFlow.value
        finalPaymentLineFlow.value =
            if (revenueCatSaysASubscriptionIsRunning == PlayAnswer.RUNNING ||
                googlePlaySaysASubscriptionIsRunning == PlayAnswer.RUNNING
            ) {
                BillingLineChoice.SUBSCRIBER_LINE
            } else if ((revenueCatSaysASubscriptionIsRunning == PlayAnswer.NOT_YET_ANSWERED ||
                    googlePlaySaysASubscriptionIsRunning == PlayAnswer.NOT_YET_ANSWERED) && entitled
            ) {
                BillingLineChoice.SUBSCRIBER_LINE
            } else {
                BillingLineChoice.FINAL_PAYMENT_LINE
            }
    }

    // ---------- Plan-type resolution from CustomerInfo -----------

    internal fun updatePlanType(info: CustomerInfo) =
        run {
            // No active entitlement gives NONE; active subscriptions give SUBSCRIPTION even
            // alongside a lifetime entitlement; else any entitlement without an expiration gives
            // LIFETIME, otherwise SUBSCRIPTION.
            val entitlements = info.entitlements.active.values
            val hasEntitlement = entitlements.isNotEmpty()
            val hasSubscriptionData = info.activeSubscriptions.isNotEmpty()

            // An active entitlement without an expiration date is a lifetime one.
            val hasLifetimeEntitlement = entitlements.any { it.expirationDate == null }

            val tier = when {
                !hasEntitlement -> SubscriptionTier.NONE
                hasSubscriptionData -> SubscriptionTier.SUBSCRIPTION
                hasLifetimeEntitlement -> SubscriptionTier.LIFETIME  // Only if no expiration
                else -> SubscriptionTier.SUBSCRIPTION
            }
            subscriptionTierFlow.value = tier
        }

    internal fun updateLifetimeOwned(info: CustomerInfo) {
        // Recomputed from the product ID "lifetime_premium" on every update, so it can turn false
        // again.
        revenueCatLifetimeOwnedFlow.value = info.nonSubscriptionTransactions
            .any { it.productIdentifier == "lifetime_premium" }
        updateAnyPurchase()
    }

    internal fun updateSubscriptionStatus(info: CustomerInfo) =
        revenueCatAnswerFlow.let {
            // Any active subscription counts as RUNNING, none as NONE; this replaces
            // NOT_YET_ANSWERED once info arrives.
            it.value = if (info.activeSubscriptions.isNotEmpty())
                PlayAnswer.RUNNING
            else
                PlayAnswer.NONE
            updateFinalPaymentLine()
        }

    // ---------- Analytics: pro-status transitions ----------------

    @Synchronized
    internal fun setProStatus(newStatus: Boolean) {
        // @Synchronized; the flag is saved with commit on every call, even when unchanged, while
        // the analytics below run only on a change.
        val previousStatus = proStatusFlow.value
        proStatusFlow.value = newStatus
        updateEntitledFlag()

        // Store the raw RevenueCat status locally for offline access
        sharedPreferencesManager.prefs.edit()
            .putBoolean("IS_USER_PRO", newStatus)
            .commit()

        if (previousStatus != newStatus) {
            mixpanelWrapper.onProStatusChanged()
            FirebaseCrashlytics.getInstance().log("pro_status_changed: $previousStatus -> $newStatus")
            val periodType = sharedPreferencesManager.getString(lastPeriodTypeKey, "") ?: ""

            // Track PRO-to-free transitions: start timer when losing PRO status
            val currentTime = SystemClock.elapsedRealtime()
            // elapsedRealtime keeps this timer independent of wall-clock changes; it is read and
            // cleared by reportProLostPlayAnswer.
            if (previousStatus && !newStatus) {
                // PRO-to-free transition: start timer
                proLostTimer = currentTime
            } else if (!previousStatus && newStatus) {
                // Free-to-PRO transition: stop timer (user regained PRO status)
                proLostTimer = null
            }

            // Merged with buildAnalyticsProps, so the event also carries the Play entitlement
            // state and answer age.
            mixpanelWrapper.trackEventWithProperties(
                "pro_status_changed", mapOf(
                    "new_status" to newStatus.toString(),
                    "previous_status" to previousStatus.toString(),
                    "was_trial" to if (periodType == "TRIAL") 1L else 0L,
                    "period_type" to periodType,
                    "product_id" to (sharedPreferencesManager.getString(lastProductIdKey, "") ?: "")
                ) + buildAnalyticsProps()
            )
            mixpanelWrapper.setUserProperties(
                mapOf("is_pro" to newStatus.toString())
            )
        }
    }

    companion object {
        /**
         * Preference keys for the renewal state that reportRenewalState compares against.
         */
        private const val lastWillRenewKey = "rc_last_will_renew"
        private const val lastPeriodTypeKey = "rc_last_period_type"
        private const val lastProductIdKey = "rc_last_product_id"
        private const val trialStartedKey = "rc_trial_started_ts"

        // Stored price snapshot
        private const val monthlyPriceSnapshotKey = "std_price_snapshot_monthly"
        /**
         * Snapshot keys written by applyOfferings and read by restorePriceSnapshot.
         */
        private const val yearlyPriceSnapshotKey = "std_price_snapshot_yearly"
        private const val currencySnapshotKey = "std_price_snapshot_currency"
        private const val hasTrialSnapshotKey = "std_price_snapshot_has_trial"
        private const val specialOfferSnapshotKey = "std_price_snapshot_special_offer"
        private const val specialOfferHasTrialSnapshotKey = "std_price_snapshot_special_offer_has_trial"
        private const val lifetimeSnapshotKey = "std_price_snapshot_lifetime"
        private const val trialDaysSnapshotKey = "std_price_snapshot_trial_days"
        private const val specialOfferTrialDaysSnapshotKey = "std_price_snapshot_special_offer_trial_days"
        private const val savePercentSnapshotKey = "std_price_snapshot_save_percent_value"
        private const val monthlyPerWeekSnapshotKey = "std_price_snapshot_monthly_per_week_amount"
        private const val yearlyPerWeekSnapshotKey = "std_price_snapshot_yearly_per_week_amount"
    }
}
