/*
 * Turns region signals, cached Remote Config place modes and the stored consent answer into a
 * per-launch tracking decision, then applies it to Firebase consent, the ad_tracking user property
 * and the AppsFlyer SDK. The store country arrives through onStorefrontCountry, while time zone
 * and locale are read each time they are needed. startAfterRegionSignals waits briefly for the
 * store country, then onSignalsSettled re-decides through applyPlace, which drives applyConsent,
 * restampUserProperties and applyAppsFlyerDecision. decisionState holds the shared decision, place
 * and AppsFlyer state, and the storage preferences hold consent, cached modes and labels.
 * Background work goes through launchGuarded, one task at a time on the main dispatcher, with
 * failures reported instead of thrown.
 */
package app.consent

import android.content.Context
import android.icu.util.TimeZone
import android.os.Build
import app.home.model.OnboardingPrefs
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Decides per launch whether attribution may run (from the region signals, the published place
 * modes and the stored consent), applies that decision to Firebase consent and starts or stops
 * AppsFlyer accordingly.
 */
class AdTrackingManager(
    val storage: AdTrackingStorage,
    private val settingsReader: AdTrackingSettingsReader,
    private val appsFlyer: AppsFlyerInitializer,
    private val purchaseMarker: PurchaseMarker,
    private val appContext: AppContextHolder,
    private val consentSink: ConsentSink,
    val analytics: AppsFlyerResultTracker,
    private val sharedPreferencesManager: OnboardingPrefs,
) {
    @JvmField internal val log = AdTrackingHelper

    /** Reports failures once as errors, later ones as warnings. */
    inner class FailureReporter {
        /**
         * The caller's latch decides how the failure is reported, so each shared flag below keeps
         * its own first-report state.
         */
        fun reportOnce(message: String, error: Throwable?, latch: AtomicBoolean) =
            AdTrackingHelper.reportErrorOnce(message, error, latch)

        /**
         * Passes a fresh latch that starts out set, unlike the shared flags here, which all start
         * unset.
         */
        fun report(message: String, error: Throwable?) = AdTrackingHelper.reportErrorOnce(message, error, AtomicBoolean(true))
    }

    /** Where launch code sets the ad_tracking user property. */
    inner class UserProperties {
        /**
         * Reaches the outer manager's tracker, so launch code sets user properties through the
         * same tracker restampUserProperties uses.
         */
        val analytics get() = this@AdTrackingManager.analytics.tracker
    }

    val failureReporter = FailureReporter()
    val userProperties = UserProperties()

    val launchDecisionFailureReported = AtomicBoolean(false)
    val consentFailureReported = AtomicBoolean(false)
    val userPropertiesFailureReported = AtomicBoolean(false)
    val initFailureReported = AtomicBoolean(false)
    /**
     * Shared by every task run through runAdTrackingTask, so all task failures share a single
     * first-report state.
     */
    val errorReported = AtomicBoolean(false)
    @JvmField val adTaskFailedFlag = AtomicBoolean(false)
    val consentSheetShown = AtomicBoolean(false)

    /** Set when the launch decision or consent could not be applied: AppsFlyer stays off. */
    @Volatile var launchBlocked = false

    /**
     * Starts at FALLBACK_STATE until the first decision is made; stateHolder and trackingState
     * expose this same flow read-only.
     */
    val decisionState = MutableStateFlow(FALLBACK_STATE)
    @JvmField val stateHolder: StateFlow<AdTrackingState> = decisionState
    val trackingState: StateFlow<AdTrackingState> get() = decisionState

    /**
     * SupervisorJob keeps one failed task from cancelling the others, and Main.immediate runs a
     * task at once when already on the main thread.
     */
    val laneScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate + TrackingExceptionHandler(this))
    /**
     * Held by every launchGuarded task for its whole run, so decisions, consent writes and
     * AppsFlyer calls never interleave between tasks.
     */
    val gate = Mutex()

    /**
     * Written only by onStorefrontCountry, already normalized; null means no answer yet or no
     * readable country.
     */
    @Volatile private var playCountry: String? = null
    /**
     * Completed on the first store answer and wakes startAfterRegionSignals early; later answers
     * still update playCountry but cannot complete it again.
     */
    private val playCountryAnswered = CompletableDeferred<Unit>()
    /**
     * Starts holding only the store country, so AppsFlyer cannot start until that answer arrives
     * or onSignalsSettled clears the set.
     */
    val pendingSignals: MutableSet<String> = ConcurrentHashMap.newKeySet<String>().apply { add(ContentIdFactory.PLAY_COUNTRY) }
    /**
     * Set once the launch wait begins; after that, a store country answer launches its own
     * re-decision instead of relying on the wait.
     */
    @Volatile var signalsClosed = false
    @Volatile var signalsJob: Job? = null
    /**
     * How long startAfterRegionSignals waits for the store country before deciding without it.
     */
    val signalWaitMillis = 2_500L
    val attributeSyncDelayMillis = 5_000L
    @Volatile var startRequested = false

    /** True once the store country has answered (with a country or none). */
    val regionSignalsReady: Boolean get() = pendingSignals.isEmpty()

    /**
     * The application context from the holder, read anew on each access.
     */
    private val context: Context get() = appContext.context

    // ---------------------------------------------------------------- signals and decision

    fun currentSignals() = ConsentRegionSignals(
        playCountry = playCountry,
        timeZoneCountry = runCatching { TimeZone.getRegion(java.util.TimeZone.getDefault().id) }.getOrNull(),
        systemLocaleRegion = runCatching {
            // The first configured locale's country; if that read throws or yields null, the
            // default JVM locale's country is used.
            context.resources.configuration.locales.get(0)?.country
        }.getOrNull() ?: Locale.getDefault().country,
    )

    /** The published modes cached from the last activated Remote Config values. */
    fun publishedModes(): PublishedPlaceModes = storage.getCachedPlaceModes() ?: PublishedPlaceModes.NONE

    /**
     * Candidates come from the current signals, the modes from the cache, so the result can change
     * as signals arrive or modes are cached.
     */
    fun resolvePlace(): PlaceResolution =
        AdTrackingPolicy.resolveWithPublished(candidatesFor(currentSignals()), publishedModes())

    /** Decides this launch from the signals read so far and the cached published modes. */
    fun resolveLaunchDecision(): TrackingDecision {
        // Only records the decision; Firebase consent and AppsFlyer are left untouched, and the
        // AppsFlyer state is carried over from the previous value.
        val place = resolvePlace()
        val decision = decide(consentRecord(), place)
        decisionState.value = AdTrackingState(decision, place, decisionState.value.appsFlyer)
        return decision
    }

    /** Re-decides under [place] and applies the result; [reason] goes to the breadcrumb. */
    suspend fun applyPlace(place: PlaceResolution, reason: String) {
        // The earlier state is kept so the new decision can be compared with it before the flow is
        // overwritten.
        val before = decisionState.value
        val decision = decide(consentRecord(), place)
        decisionState.value = before.copy(decision = decision, place = place)
        log.leaveBreadcrumb("Decision $decision under ${place.mode} (${place.decidingPlace?.code}): $reason", null)
        // Firebase consent and the user property are rewritten only when the decision differs by
        // equals from the previous one.
        if (decision != before.decision) {
            applyConsent(decision, ConsentApplyTiming.NOW)
            restampUserProperties(decision, reason)
        }
        // Runs even for an unchanged decision, since signals becoming ready or launchBlocked
        // changing can alter whether AppsFlyer should run.
        applyAppsFlyerDecision(reason)
    }

    /** Starts AppsFlyer when the decision allows it and signals are in, stops it when not. */
    suspend fun applyAppsFlyerDecision(reason: String) {
        val state = decisionState.value
        when (state.decision) {
            is Track -> if (state.appsFlyer != AppsFlyerState.STARTED && regionSignalsReady && !launchBlocked) {
                startAppsFlyer(reason)
            }
            else -> if (state.appsFlyer == AppsFlyerState.STARTED || state.appsFlyer == AppsFlyerState.START_PENDING) {
                stopAppsFlyerAndClear(reason)
            }
        }
    }

    // ---------------------------------------------------------------- Firebase consent

    /**
     * Applies [decision] to Firebase consent; returns true when ad storage was granted before and
     * is withdrawn now.
     */
    fun applyConsent(decision: TrackingDecision, timing: ConsentApplyTiming): Boolean {
        // Analytics storage is always granted; ad storage and ad user data follow whether the
        // decision tracks. Example: Track with personalization not allowed grants ad storage and
        // ad user data but denies ad personalization.
        val granted = decision is Track
        val adStorage = if (granted) AdStorageConsent.GRANTED else AdStorageConsent.DENIED
        val personalization = decision is Track && decision.adPersonalizationAllowed
        val status = { on: Boolean -> if (on) FirebaseAnalytics.ConsentStatus.GRANTED else FirebaseAnalytics.ConsentStatus.DENIED }
        FirebaseAnalytics.getInstance(context).setConsent(
            mapOf(
                FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE to FirebaseAnalytics.ConsentStatus.GRANTED,
                FirebaseAnalytics.ConsentType.AD_STORAGE to status(granted),
                FirebaseAnalytics.ConsentType.AD_USER_DATA to status(granted),
                FirebaseAnalytics.ConsentType.AD_PERSONALIZATION to status(personalization),
            ),
        )
        // Read before the write below, so the return value compares the earlier applied value with
        // the new one.
        val previous = storage.getLastAppliedAdStorage()
        storage.prefs.edit().apply { putString("last_applied_ad_storage", adStorage.value) }.apply()
        // Example: GRANTED stored, DoNotTrack now gives true; DENIED to DENIED, or any Track
        // decision, gives false.
        return previous == AdStorageConsent.GRANTED && adStorage == AdStorageConsent.DENIED
    }

    fun restampUserProperties(decision: TrackingDecision, reason: String) {
        log.leaveBreadcrumb("ad_tracking user property restamped: $reason", null)
        // The property is "on" only for a Track decision, otherwise "off".
        analytics.tracker.setUserProperties(mapOf("ad_tracking" to if (decision is Track) "on" else "off"))
    }

    // ---------------------------------------------------------------- published values

    /** True when Remote Config holds activated ad-tracking values not yet applied. */
    val activatedValuesPending: Boolean
        get() = settingsReader.readSettings()?.let { it.anyValueActivated && parse(it) != storage.getCachedPlaceModes() } == true

    suspend fun applyActivatedDecision() = applyPublishedModes("activated values")

    /** Reads the published modes, caches them and re-decides. */
    suspend fun applyPublishedModes(tag: String) {
        // No settings to read leaves the cache and the decision unchanged.
        val values = settingsReader.readSettings() ?: return
        val modes = parse(values)
        storage.prefs.edit().apply {
            // One code=value pair per parsed place, joined by commas; only places and modes that
            // parse are cached.
            putString("cached_place_modes", modes.modeByPlace.entries.joinToString(",") { "${it.key.code}=${it.value.value}" })
            putBoolean("cached_all_off", modes.cachedAllOff)
            values.settingsRowValuesByKey.forEach { (key, value) -> putString(key, value) }
        }.apply()
        // Uses the freshly parsed modes rather than the cache, so the asynchronous apply() above
        // need not finish first.
        applyPlace(AdTrackingPolicy.resolveWithPublished(candidatesFor(currentSignals()), modes), tag)
    }

    /** Fetches Remote Config and applies what it publishes; false when [timeoutMillis] ran out. */
    suspend fun awaitPublishedModes(timeoutMillis: Long): Boolean = withTimeoutOrNull(timeoutMillis) {
        val fetch = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().fetchAndActivate()
        // The listener resumes on any completion, success or failure, so the modes already
        // activated are applied either way.
        suspendCancellableCoroutine<Unit> { cont -> fetch.addOnCompleteListener { cont.resume(Unit) } }
        // The timeout covers both the fetch and this apply; only running out of time yields false.
        applyPublishedModes("published modes")
        true
    } ?: false

    private fun parse(values: PublishedAdTrackingValues): PublishedPlaceModes {
        val modes = LinkedHashMap<Place, AdMode>()
        values.modeValuesByKey.forEach { (key, raw) ->
            val place = AdTrackingPolicy.parsePlaceOverride(key) ?: return@forEach
            val mode = AdMode.findModeByValue(raw) ?: return@forEach
            modes[place] = mode
        }
        // Null or blank gives false; any other value, trimmed and lowercased, turns all off unless
        // it is one of FALSE_VALUES.
        val allOff = values.allOffValue?.trim()?.lowercase()?.let { it.isNotEmpty() && it !in AdTrackingPolicy.FALSE_VALUES } == true
        return PublishedPlaceModes(modes, allOff)
    }

    // ---------------------------------------------------------------- region signals

    fun onStorefrontCountry(country: String?) {
        playCountry = CountryCodes.normalizeCountryCode(country)
        pendingSignals.remove(ContentIdFactory.PLAY_COUNTRY)
        // Completing here lets a pending or later startAfterRegionSignals wait return immediately.
        playCountryAnswered.complete(Unit)
        // Before the wait begins this only records the country; afterwards the answer re-decides
        // on its own task in the lane.
        if (signalsClosed) launchGuarded("Play country answered") { onSignalsSettled("play country $playCountry") }
    }

    /** Waits at most [signalWaitMillis] for the store country, then decides and starts. */
    suspend fun startAfterRegionSignals() {
        // Set before waiting so a store answer arriving during or after the wait is never left
        // without a re-decision.
        signalsClosed = true
        withTimeoutOrNull(signalWaitMillis) { playCountryAnswered.await() }
        // On timeout the decision goes ahead without the store country, and the reason lists what
        // is still missing.
        onSignalsSettled(if (regionSignalsReady) "every signal answered" else "timeout, still missing $pendingSignals")
    }

    suspend fun onSignalsSettled(reason: String) {
        // Clearing the set marks the signals ready even after a timeout, which lets
        // applyAppsFlyerDecision start AppsFlyer.
        pendingSignals.clear()
        applyPlace(resolvePlace(), reason)
        labelInstallSource()
    }

    // ---------------------------------------------------------------- AppsFlyer

    /** Starts AppsFlyer if the current decision tracks; returns whether it started. */
    /** The start a pending or session-ready step asks for once the decision is [Track]. */
    fun startAppsFlyer(decision: Track): Boolean = startAppsFlyer("pending start ($decision)")

    fun startAppsFlyer(reason: String): Boolean {
        val state = decisionState.value
        val decision = state.decision
        // Blocked launch, a non-tracking decision or a build that disallows AppsFlyer leaves the
        // SDK untouched and returns false.
        if (launchBlocked || decision !is Track || !BUILD_FACTS.appsFlyerAllowedInThisBuild) {
            log.leaveBreadcrumb("AppsFlyer not started ($reason): ${state.decision}", null)
            return false
        }
        // Set before the SDK call so a stop decided meanwhile still treats the SDK as running.
        setAppsFlyerState(AppsFlyerState.START_PENDING)
        return try {
            appsFlyer.start(BUILD_FACTS.appsFlyerDevKey, AdTrackingHelper.resolvePartners(decision), conversionDataCallback())
            setAppsFlyerState(AppsFlyerState.STARTED)
            reportStartOutcome(StartOutcome.STARTED, null)
            true
        } catch (e: Throwable) {
            setAppsFlyerState(AppsFlyerState.STOPPED)
            reportStartOutcome(StartOutcome.FAILED, null)
            // After recording the failed state and outcome, the error is rethrown; inside a lane
            // task runAdTrackingTask then reports it.
            throw e
        }
    }

    suspend fun stopAppsFlyerAndClear(reason: String) {
        // A failing SDK stop is ignored so the state still ends up STOPPED.
        runCatching { appsFlyer.stop() }
        setAppsFlyerState(AppsFlyerState.STOPPED)
        log.leaveBreadcrumb("AppsFlyer stopped: $reason", null)
    }

    fun setAppsFlyerState(state: AppsFlyerState) {
        // copy keeps the decision and place and changes only the AppsFlyer state.
        decisionState.value = decisionState.value.copy(appsFlyer = state)
    }

    fun reportStartOutcome(outcome: StartOutcome, errorCode: Int?) = analytics.trackStartResult(outcome, errorCode)

    /** After a launch start: keeps the AppsFlyer id for the attribution sync. */
    suspend fun afterLaunchInit() {
        // Nothing is stored when the SDK yields no id.
        appsFlyer.uid()?.let { uid -> storage.prefs.edit().putString("appsflyer_uid", uid).apply() }
    }

    /** Labels where the install came from, once, from the installing store. */
    suspend fun labelInstallSource() {
        // Any stored label means the install source is never recomputed.
        if (storage.getInstallSource() != null) return
        val installer = runCatching {
            // API 30 and later read the installing package from the install source info; older
            // releases use the deprecated installer query, and any failure gives null.
            if (Build.VERSION.SDK_INT >= 30) context.packageManager.getInstallSourceInfo(context.packageName).installingPackageName
            else @Suppress("DEPRECATION") context.packageManager.getInstallerPackageName(context.packageName)
        }.getOrNull()
        // Only the Play Store package is labelled store; null or any other installer is UNKNOWN.
        val label = if (installer == "com.android.vending") InstallSourceLabel("store", null) else InstallSourceLabel.UNKNOWN
        storage.prefs.edit().apply { putString("install_source", label.source) }.apply()
    }

    // ---------------------------------------------------------------- consent record and settings

    fun consentRecord(): Answered? {
        val prefs = storage.prefs
        // The answer time marks a stored answer; without it decide treats the user as never having
        // answered.
        if (!prefs.contains("consent_made_at")) return null
        // A missing text version reads as 0, below CONSENT_TEXT_VERSION, so an ASK place gives
        // CONSENT_TEXT_CHANGED. An unknown surface name falls back to CONSENT_SCREEN.
        return Answered(
            madeAtEpochMillis = prefs.getLong("consent_made_at", 0L),
            surface = ConsentSurface.entries.firstOrNull { it.name == storage.getStringSafe("consent_surface") }
                ?: ConsentSurface.CONSENT_SCREEN,
            consentTextVersion = prefs.getInt("consent_text_version", 0),
            purposes = AdTrackingPurposes(
                storage.getBooleanSafe("consent_ad_measurement"),
                storage.getBooleanSafe("consent_ad_personalization"),
            ),
        )
    }

    private fun saveConsent(purposes: AdTrackingPurposes, surface: ConsentSurface, textId: ConsentTextId?) {
        // Always stamps the current CONSENT_TEXT_VERSION, and commit() writes synchronously so the
        // lane task launched next reads the new answer.
        storage.prefs.edit().apply {
            putLong("consent_made_at", System.currentTimeMillis())
            putString("consent_surface", surface.name)
            putInt("consent_text_version", CONSENT_TEXT_VERSION)
            putString("consent_text_id", textId?.storedValue)
            putBoolean("consent_ad_measurement", purposes.adMeasurement)
            putBoolean("consent_ad_personalization", purposes.adPersonalization)
        }.commit()
    }

    /** Stores the answer given on the consent sheet and applies it. */
    fun storeAnswer(purposes: AdTrackingPurposes, row: TrackingRow) {
        saveConsent(purposes, row.rowKind, row.rowAction)
        // Re-decides under the place already resolved, so the answer takes effect without reading
        // the signals again.
        launchGuarded("consent answered") { applyPlace(decisionState.value.place, "consent answered") }
    }

    /** Stores a choice changed on [sheet], reports it and applies it. */
    fun recordUserChoice(purposes: AdTrackingPurposes, sheet: ConsentSheet) {
        saveConsent(purposes, sheet.surface, sheet.shownText)
        // The answer is saved synchronously before the reporting step is queued in the lane.
        launchGuarded("user choice") {
            recordAdChoiceSuspend(purposes, sheet.surface, CONSENT_TEXT_VERSION, sheet.shownText, sheet.surface.analyticsValue)
        }
    }

    /** The purposes the privacy switches show: the stored answer, else what the decision allows. */
    fun currentPurposes(): AdTrackingPurposes = consentRecord()?.purposes ?: when (val d = decisionState.value.decision) {
        is Track -> AdTrackingPurposes(true, d.adPersonalizationAllowed || d.userIsSubjectToGdpr)
        else -> if (decisionState.value.place.mode == AdMode.TRACK) AdTrackingPurposes.GRANTED_ALL else AdTrackingPurposes.GRANTED_NONE
    }

    fun currentSnapshot() = PrivacyPreferencesPaint(currentPurposes(), decisionState.value.place.mode)

    /** Privacy preferences are listed in Settings where consent is asked, or where published. */
    fun isListedInSettings(): Boolean {
        // ASK places always list the preferences; other places need a deciding place whose stored
        // settings row value maps to SHOWN.
        val place = decisionState.value.place
        if (place.mode == AdMode.ASK) return true
        val code = place.decidingPlace?.code ?: return false
        return AdTrackingHelper.findConsentKeyByValue(storage.getStringSafe("ad_tracking_settings_row_$code")) == RowVisibility.SHOWN
    }

    fun isSettingShown() = isListedInSettings()

    fun isPrivacyOptionsRequired() = isListedInSettings()

    // ---------------------------------------------------------------- tasks

    /** Runs [block] in the ad tracking lane, one task at a time; a failure is reported, not thrown. */
    fun launchGuarded(label: String, block: suspend () -> Unit): Job =
        laneScope.launch { gate.withLock { runAdTrackingTask(label, block) } }

    fun launchTask(label: String, block: suspend () -> Unit): Job = launchGuarded(label, block)

    /** Runs a suspend step compiled as a Java SuspendLambda (a one-argument function of its continuation). */
    @Suppress("UNCHECKED_CAST")
    fun launchTask(label: String, step: kotlin.coroutines.Continuation<*>): Job = launchGuarded(label) {
        // The step gets this coroutine's continuation directly; whatever it returns, including the
        // suspension marker, becomes this block's result.
        kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn<Any?> { cont -> (step as (kotlin.coroutines.Continuation<Any?>) -> Any?)(cont) }
    }

    suspend fun runAdTrackingTask(key: String, block: suspend () -> Unit) {
        try {
            block()
        } catch (e: kotlinx.coroutines.CancellationException) {
            // Cancellation is rethrown so cancelled lane jobs still end; every other throwable is
            // reported once through errorReported and swallowed.
            throw e
        } catch (e: Throwable) {
            failureReporter.reportOnce("Ad tracking task failed ($key): ${e.javaClass.simpleName}", e, errorReported)
        }
    }

    fun scheduleCancellableAdTrackingTask(key: String, block: suspend () -> Unit) {
        launchGuarded(key, block)
    }

    /** Syncs the attributes RevenueCat holds (after a short delay) outside the one-at-a-time lane. */
    fun syncRevenueCatAttribution(): Job = laneScope.launch { runAttributionSync() }

    fun onAttributesSynced(synced: Boolean) {
        log.leaveBreadcrumb("RevenueCat attributes synced: $synced", null)
    }

    companion object {
        const val CONSENT_TEXT_VERSION = AdTrackingDecisions.CONSENT_TEXT_VERSION

        /**
         * startAppsFlyer checks appsFlyerAllowedInThisBuild before any SDK call and passes
         * appsFlyerDevKey to it.
         */
        val BUILD_FACTS = AdTrackingBuildFacts(
            appsFlyerDevKey = "APPSFLYER_DEV_KEY",
            appsFlyerAllowedInThisBuild = true,
            versionCode = 139,
            isDebugBuild = false,
        )

        /**
         * The state before any decision: no tracking while consent is awaited, ASK mode under
         * GDPR, no deciding place and AppsFlyer stopped.
         */
        val FALLBACK_STATE = AdTrackingState(
            decision = DoNotTrack(BlockReason.AWAITING_CONSENT),
            place = PlaceResolution(AdMode.ASK, true, null, ModeSource.BUILT_IN, listOf(ContentIdFactory.NO_SIGNAL_READABLE)),
            appsFlyer = AppsFlyerState.STOPPED,
        )

        fun candidatesFor(signals: ConsentRegionSignals) = AdTrackingDecisions.candidatesFor(signals)

        fun decide(consent: Consent?, place: PlaceResolution) = AdTrackingDecisions.decide(consent, place)
    }
}

typealias AdTrackingController = AdTrackingManager
typealias ConsentManager = AdTrackingManager
