/*
 * Starts the app process. onCreate initializes Firebase and App Check and lets Hilt inject the
 * repositories and managers. It then wires crash reporting, tracing, ad-tracking consent,
 * onboarding experiments, Remote Config copy, RevenueCat purchases, analytics profile updates and
 * clean-up, in an order where later steps read flags that earlier ones set. Ad tracking is the
 * main chain: a failed launch decision or consent step sets launchBlocked, and the AppsFlyer
 * branch near the end reads it to decide whether to start. trackAppKillReason reports the previous
 * process exit on Android 11 and later. The two lifecycle-callback overrides route main-thread
 * registrations through LifecycleCallbackGate wrappers and keep a map, so unregistering removes
 * the wrapper that was actually registered.
 */
package com.project.rbxproject.premium

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.app.ApplicationExitInfo
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import android.system.OsConstants
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.lifecycle.ProcessLifecycleOwner
import app.analytics.AnalyticsTracker
import app.AppProcessObserver
import audio.PlaybackVolumeAnalytics
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.appcheck.FirebaseAppCheck
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.storage.network.NetworkRequest
import com.google.firebase.storage.network.connection.HttpURLConnectionFactory
import com.project.rbxproject.util.CrashlyticsTree
import com.project.rbxproject.util.ErrorHandler
import com.revenuecat.purchases.DangerousSettings
import com.revenuecat.purchases.EntitlementVerificationMode
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.interfaces.GetStorefrontCountryCodeCallback
import com.revenuecat.purchases.logInWith
import dagger.hilt.android.HiltAndroidApp
import diagnostics.DiagnosticsLog
import diagnostics.FunnelObserver
import app.monitor.HomeContentTrace
import app.monitor.MixpanelEventQueue
import app.events.Analytics
import diagnostics.HomeContentTraceCallbacks
import diagnostics.HomeContentTraceObserver
import app.monitor.RemoteConfigReporter
import errors.NonFatalException
import exitinfo.ExitReasonReader
import experiments.HeardFromExperiment
import experiments.HeardFromRemote
import app.copy.OnboardingCopy
import app.copy.RemoteConfigReader2
import experiments.OnboardingExperiments
import experiments.OnboardingSoundExperiment
import app.copy.PremiumCardCopy
import app.copy.TaskCompleteListener
import app.sheets.CallbackDispatcher
import experiments.RemoteAssetsWarmer
import experiments.SoundExperimentRemote
import experiments.VariantRestorer
import install.InstallSources
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import media.MediaVolumeSource
import app.popularity.CooldownManager
import app.home.model.OnboardingPrefs
import app.repository.FirestoreAmbientRepo
import app.repository.FirestoreInsightsRepository
import app.repository.MixRepository
import app.repository.RecommendationRepository
import app.repository.SubscriptionRepository2
import app.core.appLocales
import androidx.core.app.LocaleManagerCompat
import app.core.ContentImagePrewarmer
import app.core.NetworkMonitor
import app.repository.HalfWrittenSweep
import app.repository.IncrementAmbientPopularity
import app.repository.IncrementBeatPopularityContinuation
import storage.ReadTimeoutConnectionFactory
import timber.log.Timber
import tracking.AdTrackingManager
import tracking.ConsentApplyTiming
import tracking.GatedActivityCallbacks
import tracking.LifecycleCallbackGate
import tracking.SilentAuthHelper
import tracking.TrackingOff
import tracking.TrackingOn
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject

@HiltAndroidApp
class MyApplication : Hilt_MyApplication() {
    /**
     * Process-lifetime scope on Dispatchers.Default with a SupervisorJob, so one failed child does
     * not cancel the others; nothing in this class cancels it, and onCreate uses it for the
     * half-written sweep.
     */
    private val applicationScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * Receives beat popularity increments through the hook assigned at the end of onCreate.
     */
    @Inject
    lateinit var firestoreNordezaRepository: RecommendationRepository

    /**
     * Used for the warm-up at start, the half-written sweep and ambient popularity increments.
     */
    @Inject
    lateinit var firestoreAmbientSoundRepository: FirestoreAmbientRepo

    @Inject
    lateinit var firestoreInsightsRepository: FirestoreInsightsRepository

    @Inject
    lateinit var firestoreMixRepository: MixRepository

    @Inject
    lateinit var contentImagePrewarmer: ContentImagePrewarmer

    @Inject
    lateinit var secondaryRepository: NetworkMonitor

    @Inject
    lateinit var pendingWork: RemoteConfigReporter

    /**
     * Owns the launch decision, consent, region signals and the AppsFlyer start sequence that
     * onCreate drives step by step.
     */
    @Inject
    lateinit var adTrackingManager: AdTrackingManager

    /**
     * Shared analytics tracker that onCreate hands to the experiments, playback volume analytics,
     * the error handler and the funnel observer.
     */
    @Inject
    lateinit var mixpanelWrapper: AnalyticsTracker

    @Inject
    lateinit var subscriptionRepository: SubscriptionRepository2

    /**
     * Source of onboarding completion, the stored user id and the stores for experiment variant
     * assignments.
     */
    @Inject
    lateinit var sharedPreferencesManager: OnboardingPrefs

    /**
     * Gets its two popularity hooks only at the end of onCreate.
     */
    @Inject
    lateinit var popularityTrackingManager: CooldownManager

    /** The app's analytics event queue: events wait there until the tracker is installed. */
    fun trackingEvents(): Analytics = MixpanelEventQueue.pendingQueue

    /**
     * Reports how the previous process ended. onCreate calls it only on Android 11 and later,
     * matching the RequiresApi level, and no exception escapes it.
     */
    @RequiresApi(Build.VERSION_CODES.R)
    fun trackAppKillReason() {
        try {
            val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
            // Passing 0 for both pid and maxNum asks for every recorded exit of this package
            // rather than one process or a limited count.
            val exitReasons = activityManager.getHistoricalProcessExitReasons(packageName, 0, 0)

            // The latest entry is the previous process exit.
            val exitInfo = exitReasons.firstOrNull()

            // With no recorded exit, for example right after install, nothing is reported or
            // marked.
            if (exitInfo != null) {
                // Where the platform can report low-memory kills, only REASON_LOW_MEMORY counts.
                // Otherwise a SIGKILL signal is taken as the proxy, so on such devices any SIGKILL
                // sets this flag, whatever its cause.
                val wasKilledByLowMemory = if (ActivityManager.isLowMemoryKillReportSupported()) {
                    exitInfo.reason == ApplicationExitInfo.REASON_LOW_MEMORY
                } else {
                    exitInfo.reason == ApplicationExitInfo.REASON_SIGNALED &&
                        exitInfo.status == OsConstants.SIGKILL
                }
                // Mid-session means the low-memory kill hit while the process was foreground or
                // running a foreground service; a background process killed for the same reason
                // gives false.
                val killedMidSession = wasKilledByLowMemory &&
                    (
                        exitInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ||
                            exitInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE
                        )

                // Only mid-session kills become non-fatal Crashlytics reports; every exit found is
                // still logged as an analytics event below.
                if (killedMidSession) {
                    FirebaseCrashlytics.getInstance().recordException(
                        Exception("App killed by low memory while foreground/audio active (importance=${exitInfo.importance})")
                    )
                }

                val params = Bundle().apply {
                    putBoolean("was_killed_by_low_memory", wasKilledByLowMemory)
                    putInt("importance_at_kill", exitInfo.importance)
                    putBoolean("killed_mid_session", killedMidSession)
                    putInt("exit_reason_code", exitInfo.reason)
                    putLong("exit_timestamp_ms", exitInfo.timestamp)
                    putInt("exit_status", exitInfo.status)

                    // Keep the payload small and predictable.
                    val safeDescription = exitInfo.description?.trim().orEmpty()
                    // The description is trimmed, dropped when blank, and capped at 100
                    // characters: a 250-character description is sent as its first 100, while "
                    // " adds no exit_description key at all.
                    val truncatedDescription = safeDescription.takeIf { it.isNotEmpty() }?.take(100)
                    if (truncatedDescription != null) {
                        putString("exit_description", truncatedDescription)
                    }
                    putLong("exit_pss_kb", exitInfo.pss)
                    putLong("exit_rss_kb", exitInfo.rss)
                }

                FirebaseAnalytics.getInstance(this).logEvent("app_kill_reason", params)

                // This runs after the event is logged, so an exception while logging skips the
                // mark.
                ExitReasonReader.markReported(exitInfo)
            }
        } catch (e: Exception) {
            // Failures are logged and sent to Crashlytics but not rethrown, so onCreate carries
            // on.
            Log.e("AppKillTracker", "Error tracking app kill reason", e)
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Runs on the main thread once per process. Firebase is set up before Hilt injection, injected
     * fields are read only after super.onCreate(), and flags such as launchBlocked are set before
     * the AppsFlyer branch reads them.
     */
    override fun onCreate() {
        // Before Android 13 the system locales are captured here, before any per-app override.
        if (Build.VERSION.SDK_INT < 33) {
            appLocales = LocaleManagerCompat.getSystemLocales(this)
        }

        // FirebaseApp and the Play Integrity App Check provider are installed before
        // super.onCreate(), so objects built during injection that reach Firebase find the default
        // app and App Check ready.
        FirebaseApp.initializeApp(this)
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(
            PlayIntegrityAppCheckProviderFactory.getInstance(),
        )

        // Hilt's generated base performs field injection here; reading any @Inject field before
        // this line throws UninitializedPropertyAccessException.
        super.onCreate()

        val prewarmer = contentImagePrewarmer
        // The started flag makes prewarming launch at most once per prewarmer instance; it is
        // checked and set before the coroutine is launched.
        if (!prewarmer.started) {
            prewarmer.started = true
            prewarmer.scope.launch { prewarmer.prewarm() }
        }

        // Collection is switched on in code at every start for both Crashlytics and Performance
        // Monitoring.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)

        FirebasePerformance.getInstance().isPerformanceCollectionEnabled = true

        // From here on, Timber calls are also passed to CrashlyticsTree.
        Timber.plant(CrashlyticsTree())

        // Wrap Storage's connection factory so a stalled read ends with a read timeout.
        try {
            // connectionFactory is a static field of NetworkRequest, read and replaced by
            // reflection. A missing field or a failed cast lands in the catch below, and downloads
            // keep the factory they had.
            val connectionFactoryField = NetworkRequest::class.java.getDeclaredField("connectionFactory")
            connectionFactoryField.isAccessible = true
            val currentFactory = connectionFactoryField.get(null) as HttpURLConnectionFactory
            // If the field already holds a ReadTimeoutConnectionFactory, its delegate is rewrapped
            // instead, so running this twice in one process leaves one wrapper, not a wrapper
            // around a wrapper.
            val baseFactory = if (currentFactory is ReadTimeoutConnectionFactory) currentFactory.delegate else currentFactory
            connectionFactoryField.set(null, ReadTimeoutConnectionFactory(baseFactory))
            Timber.tag("StorageReadTimeout")
        } catch (e: Exception) {
            // On failure a NonFatalException is logged and startup continues without the read
            // timeout.
            Timber.tag("StorageReadTimeout").e(
                NonFatalException("Storage read timeout not installed; a stalled sound download waits forever", e),
                "Storage read timeout not installed; a stalled sound download waits forever",
            )
        }

        // This value is read once here for the trace; the onboarding block below reads the
        // preference again.
        val onboardingCompleted = sharedPreferencesManager.isOnboardingCompleted()
        // An activity counts as launched from the launcher when its intent carries
        // CATEGORY_LAUNCHER; a null intent gives false.
        val isLauncherSplash: (Activity) -> Boolean = { activity ->
            activity.intent?.hasCategory(Intent.CATEGORY_LAUNCHER) == true
        }
        // compareAndSet lets only the first caller in the process start the trace. started stays
        // true even when the block below throws, so a failed start is only logged as a warning and
        // never retried.
        if (HomeContentTrace.started.compareAndSet(false, true)) {
            runCatching {
                HomeContentTrace.onboardingCompleted = onboardingCompleted
                val processStartElapsedRealtime = Process.getStartElapsedRealtime()
                val trace = FirebasePerformance.getInstance().newTrace("home_content_ready")
                trace.start()
                // This is the time from process start to this point: a start at 10,000 ms of
                // elapsed realtime, read at 10,350 ms, gives 350.
                trace.putMetric("ms_before_app_create", SystemClock.elapsedRealtime() - processStartElapsedRealtime)
                HomeContentTrace.trace = trace
                // The posted task runs only after onCreate returns and the main looper reaches it,
                // which marks that moment in the trace.
                Handler(Looper.getMainLooper()).post { HomeContentTrace.markMainLooperReached() }
                // This registration passes through the override below, so it is wrapped by the
                // gate when made on the gate's main thread.
                registerActivityLifecycleCallbacks(
                    HomeContentTraceCallbacks(isLauncherSplash, processStartElapsedRealtime, this),
                )
                val processLifecycle = ProcessLifecycleOwner.get().lifecycle
                processLifecycle.addObserver(HomeContentTraceObserver(processLifecycle))
            }.exceptionOrNull()?.let { error ->
                Timber.tag("HomeContentReadyTrace").w(error, "trace not started")
            }
        }

        // The gate's own callbacks go through the same overridden registration as every other
        // callback.
        registerActivityLifecycleCallbacks(LifecycleCallbackGate.instance.appCallbacks)

        // Resolve the ad tracking decision and apply Firebase consent for this launch.
        val adTracking = adTrackingManager
        // If resolving throws, the launch falls back to FALLBACK_STATE, publishes it to
        // decisionState and sets launchBlocked, which later keeps AppsFlyer from starting.
        val decision = try {
            adTracking.resolveLaunchDecision()
        } catch (e: Throwable) {
            adTracking.failureReporter.reportOnce(
                "Ad tracking launch decision failed: ".plus(e.javaClass.simpleName),
                e,
                adTracking.launchDecisionFailureReported,
            )
            adTracking.launchBlocked = true
            adTracking.decisionState.value = AdTrackingManager.FALLBACK_STATE
            AdTrackingManager.FALLBACK_STATE.decision
        }
        // applyConsent returns whether ad storage was withdrawn; if it throws, the value is taken
        // as false and the launch is blocked.
        val adStorageWithdrawn = try {
            adTracking.applyConsent(decision, ConsentApplyTiming.IN_BACKGROUND)
        } catch (e: Throwable) {
            adTracking.failureReporter.reportOnce(
                "Firebase consent could not be applied at launch: ".plus(e.javaClass.simpleName),
                e,
                adTracking.consentFailureReported,
            )
            adTracking.launchBlocked = true
            false
        }
        try {
            val trackingPrefs = adTracking.storage.prefs
            // The stored version stamp is read defensively: a missing key or a value of another
            // type (ClassCastException) both give null, which the check below treats as 0.
            val restampedForVersionCode = if (trackingPrefs.contains("restamped_for_version_code")) {
                try {
                    trackingPrefs.getInt("restamped_for_version_code", 0)
                } catch (e: ClassCastException) {
                    null
                }
            } else {
                null
            }
            // 139 is the version code of this build.
            if (!adStorageWithdrawn && (restampedForVersionCode ?: 0) == 139) {
                // With a stamp of 139 and no withdrawal, only the ad_tracking user property is
                // set. A stamp of 138, a missing stamp or a withdrawal takes the else branch,
                // which writes 139 and restamps with the matching reason.
                val adTrackingValue = when (decision) {
                    is TrackingOn -> "on"
                    is TrackingOff -> "off"
                }
                adTracking.userProperties.analytics.setUserProperties(mapOf("ad_tracking" to adTrackingValue))
            } else {
                // The stamp is written with apply() before restampUserProperties runs, so an
                // exception from restamping does not undo the stamp.
                adTracking.storage.prefs.edit().putInt("restamped_for_version_code", 139).apply()
                adTracking.restampUserProperties(
                    decision,
                    if (adStorageWithdrawn) "ad storage withdrawn" else "first launch of this version",
                )
            }
        } catch (e: Throwable) {
            adTracking.failureReporter.reportOnce(
                "Ad tracking user properties failed at launch: ".plus(e.javaClass.simpleName),
                e,
                adTracking.userPropertiesFailureReported,
            )
        }
        // Activated values still pending are applied to the decision through launchGuarded, which
        // takes a label describing the work.
        if (adTracking.activatedValuesPending) {
            adTracking.launchGuarded("launch decision from the activated values") {
                adTracking.applyActivatedDecision()
            }
        }

        val ambientRepository = firestoreAmbientSoundRepository
        // Warm-up runs on the repository's own scope, so onCreate does not wait for it.
        ambientRepository.scope.launch { ambientRepository.warmUp() }

        // The install source is read and recorded before its installer package and signing digest
        // are attached to crash reports, each capped at 200 characters; a 300-character value is
        // stored as its first 200.
        val installSource = InstallSources.read(this)
        InstallSources.record(this, installSource)
        val installerPackage = installSource.installerPackage
        val signingDigest = installSource.signingDigest
        runCatching {
            val crashlytics = FirebaseCrashlytics.getInstance()
            crashlytics.setCustomKey("installer_package", installerPackage.take(200))
            crashlytics.setCustomKey("signing_digest", signingDigest.take(200))
        }.exceptionOrNull()?.let { error ->
            Timber.w(error, "Crash report install keys not set")
        }

        // Onboarding experiments only run for users who have not finished onboarding.
        if (!sharedPreferencesManager.isOnboardingCompleted()) {
            // enrolled is set only in this branch; for users who have finished onboarding it keeps
            // whatever value it already had.
            OnboardingExperiments.enrolled = true

            val exposureAnalytics = mixpanelWrapper
            val variantAssignmentStore = sharedPreferencesManager
            OnboardingCopy.analytics = exposureAnalytics
            OnboardingCopy.preferences = variantAssignmentStore
            // Building the Remote Config reader can throw; copyRemote is then null and the
            // bundled-copy path below is taken.
            val copyRemoteResult = runCatching { RemoteConfigReader2(FirebaseRemoteConfig.getInstance()) }
            if (copyRemoteResult.exceptionOrNull() != null) {
                Timber.w("[OnboardingCopy] Remote Config unavailable; using bundled onboarding copy")
            }
            val copyRemote = copyRemoteResult.getOrNull()
            OnboardingCopy.appContext = applicationContext
            OnboardingCopy.remoteSource = copyRemote
            // Each start takes a new generation number, which is passed to settle and to the
            // first-attempt callback along with the deferred.
            val copyGeneration = OnboardingCopy.generation.incrementAndGet()
            val firstAttempt = CompletableDeferred<Unit>()
            // snapshotReady is replaced by a fresh deferred before any path can complete it.
            OnboardingCopy.snapshotReady = firstAttempt
            if (copyRemote == null) {
                // Without Remote Config, settle receives firstAttempt itself to complete.
                OnboardingCopy.scope.launch { OnboardingCopy.settle(firstAttempt, copyGeneration) }
            } else {
                // Defaults start with the variant id baseline. Each bundled key is then mapped to
                // its string resolved through localizedContext, so keys the fetch does not supply
                // keep the bundled text.
                val defaults = mutableMapOf("ob_copy_variant_id" to "baseline")
                val localizedContext = com.bumptech.glide.c_2.P(this)
                for ((key, resId) in OnboardingCopy.bundledStringIds) {
                    defaults[key] = localizedContext.getString(resId)
                }
                val onFirstAttemptFinished = {
                    OnboardingCopy.onFirstAttemptFinished(copyGeneration, firstAttempt)
                }
                // Fetch-and-activate is chained after setDefaultsAsync completes, so the defaults
                // are in place first; the first-attempt callback runs whether the fetch succeeded
                // or failed.
                copyRemote.remoteConfig.setDefaultsAsync(defaults)
                    .addOnCompleteListener { copyRemote.remoteConfig.fetchAndActivate().addOnCompleteListener { onFirstAttemptFinished() } }
                // In this branch settle gets null instead of the deferred, and firstAttempt is
                // completed through onFirstAttemptFinished.
                OnboardingCopy.scope.launch { OnboardingCopy.settle(null, copyGeneration) }
            }
            // invokeOnCompletion fires on any completion of the deferred, including failure or
            // cancellation, so asset preloading starts once the first copy attempt has settled
            // either way.
            OnboardingCopy.snapshotReady.invokeOnCompletion { OnboardingCopy.preloadAssets(this@MyApplication) }

            val soundAnalytics = mixpanelWrapper
            val soundStore = sharedPreferencesManager
            // Exposure events go through this lambda to the shared tracker.
            OnboardingSoundExperiment.exposure = { experiment: String, variant: String ->
                soundAnalytics.trackExperimentExposure(experiment, variant)
            }
            OnboardingSoundExperiment.store = soundStore
            val soundRemoteResult = runCatching { SoundExperimentRemote(FirebaseRemoteConfig.getInstance()) }
            if (soundRemoteResult.exceptionOrNull() != null) {
                Timber.w("[OnboardingSoundExperiment] Remote Config unavailable; every install pins the unpublished control")
            }
            val soundRemote = soundRemoteResult.getOrNull()
            val soundAssigned = CompletableDeferred<Unit>()
            OnboardingSoundExperiment.assigned = soundAssigned
            // assign runs in the experiment's own scope and is handed soundAssigned to complete;
            // code holding assigned can wait on it.
            OnboardingSoundExperiment.scope.launch { OnboardingSoundExperiment.assign(soundRemote, soundAssigned) }

            // These playback volume fields are assigned only while onboarding is unfinished.
            PlaybackVolumeAnalytics.context = applicationContext
            PlaybackVolumeAnalytics.analytics = mixpanelWrapper
            PlaybackVolumeAnalytics.mediaVolumeSource = MediaVolumeSource(this)

            val heardFromAnalytics = mixpanelWrapper
            val heardFromStore = sharedPreferencesManager
            HeardFromExperiment.exposure = { experiment: String, variant: String ->
                heardFromAnalytics.trackExperimentExposure(experiment, variant)
            }
            // Experiment reports from OnboardingRemoteState use the same tracker as the heard-from
            // exposures.
            app.copy.OnboardingRemoteState.experimentReporter = app.copy.ExperimentReporter(heardFromAnalytics)
            HeardFromExperiment.store = heardFromStore
            val heardFromRemoteResult = runCatching { HeardFromRemote(FirebaseRemoteConfig.getInstance()) }
            if (heardFromRemoteResult.exceptionOrNull() != null) {
                Timber.w("[HeardFromExperiment] Remote Config unavailable; every install pins the unpublished off arm")
            }
            val heardFromRemote = heardFromRemoteResult.getOrNull()
            val heardFromAssigned = CompletableDeferred<Unit>()
            HeardFromExperiment.assigned = heardFromAssigned
            HeardFromExperiment.scope.launch { HeardFromExperiment.assign(heardFromRemote, heardFromAssigned) }
        }

        // This runs on every launch, whether onboarding is finished or not, with "app start" as
        // its reason label.
        SilentAuthHelper.ensureSignedIn(this, "app start")

        val variantStore = sharedPreferencesManager
        // Variant restoring also runs on every launch; each start takes a new generation that is
        // passed to restore.
        val restoreGeneration = VariantRestorer.generation.incrementAndGet()
        VariantRestorer.scope.launch { VariantRestorer.restore(restoreGeneration, variantStore) }

        RemoteAssetsWarmer.warm(this, "app start")

        // The success flag is ignored, so the paywall copy refreshes on either outcome.
        val onFetchAndActivateFinished: (Boolean) -> Unit = { _ ->
            PremiumCardCopy.refresh(this)
        }
        PremiumCardCopy.context = applicationContext
        val premiumRemoteResult = runCatching { FirebaseRemoteConfig.getInstance() }
        if (premiumRemoteResult.exceptionOrNull() != null) {
            Timber.w("[PremiumCardCopy] Remote Config unavailable; paywall copy shows bundled text")
        }
        val premiumRemoteConfig = premiumRemoteResult.getOrNull()
        // Without a Remote Config instance, the refresh runs at once with false and no fetch is
        // started.
        if (premiumRemoteConfig == null) {
            onFetchAndActivateFinished(false)
        } else {
            val premiumGeneration = PremiumCardCopy.generation.incrementAndGet()
            PremiumCardCopy.scope.launch { PremiumCardCopy.watchFetch(premiumRemoteConfig, premiumGeneration) }
            // The refresh runs whether the fetch succeeded or failed. The completion (kind 11) also reads
            // the special offer, the mixes page rows and the consent text, and reports the result.
            premiumRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(TaskCompleteListener(premiumRemoteConfig, CallbackDispatcher(11, this), 1))
        }

        // The directory is assigned before any work is submitted to DiagnosticsLog below.
        DiagnosticsLog.directory = File(applicationContext.filesDir, "diagnostics")

        // On Android 11 and later the previous exit is reported and its history written to the
        // diagnostics log; older versions write crash markers instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            trackAppKillReason()
            DiagnosticsLog.submit { DiagnosticsLog.writeExitHistory(this) }
        } else {
            val analytics = mixpanelWrapper
            DiagnosticsLog.submit { DiagnosticsLog.writeCrashMarkers(this, analytics) }
        }

        // appUserID(null) lets RevenueCat use an anonymous user id until logInWith below links the
        // signed-in uid. Automatic purchase sync, automatic in-app messages and device identifier
        // collection are all turned off.
        val purchasesConfig =
            PurchasesConfiguration
                .Builder(
                    this,
                    "REVENUECAT_API_KEY",
                ).appUserID(null)
                .entitlementVerificationMode(EntitlementVerificationMode.INFORMATIONAL)
                .dangerousSettings(
                    DangerousSettings(
                        autoSyncPurchases = false,
                    ),
                )
                .showInAppMessagesAutomatically(false)
                .automaticDeviceIdentifierCollectionEnabled(false)
                .build()

        // Purchases is configured here, before sharedInstance is used below.
        Purchases.configure(purchasesConfig)

        // Feed the store country into the ad tracking region signals.
        val countryTracking = adTrackingManager
        val onCountry: (String?) -> Unit = { country -> countryTracking.onStorefrontCountry(country) }
        // Each path calls onCountry exactly once: with null when Purchases is not configured or
        // the lookup fails, and with the store country code otherwise.
        if (!Purchases.isConfigured) {
            onCountry(null)
        } else {
            Purchases.sharedInstance.getStorefrontCountryCode(
                object : GetStorefrontCountryCodeCallback {
                    override fun onReceived(storefrontCountryCode: String) {
                        onCountry(storefrontCountryCode)
                    }

                    override fun onError(error: PurchasesError) {
                        onCountry(null)
                    }
                },
            )
        }

        mixpanelWrapper.bindSubscriptionState(subscriptionRepository.subscriptionState())

        val crashlyticsUserId = sharedPreferencesManager.getUserId()
        // The user id reaches Crashlytics only when present and not blank, so "  " is skipped; a
        // failure only logs a warning.
        if (crashlyticsUserId != null && !crashlyticsUserId.isBlank()) {
            runCatching {
                FirebaseCrashlytics.getInstance().setUserId(crashlyticsUserId)
            }.exceptionOrNull()?.let { error ->
                Timber.w(error, "Crashlytics user id not set")
            }
        }

        mixpanelWrapper.identifyUser()

        // AppsFlyer starts only once the launch decision and consent are in place.
        val appsFlyerTracking = adTrackingManager
        // launchBlocked is set by the decision or consent failures above; in that case this launch
        // only reports the block.
        if (appsFlyerTracking.launchBlocked) {
            appsFlyerTracking.failureReporter.report(
                "AppsFlyer blocked this launch: the launch decision or Firebase consent could not be applied",
                null,
            )
        } else if (!appsFlyerTracking.regionSignalsReady) {
            // Without region signals, the start is deferred to startAfterRegionSignals under
            // launchGuarded.
            appsFlyerTracking.launchGuarded("wait for this launch's region signals") {
                appsFlyerTracking.startAfterRegionSignals()
            }
        } else {
            // appsFlyerStarted stays false if startAppsFlyer returns false or throws, and
            // afterLaunchInit is then skipped; a throw also sets launchBlocked.
            var appsFlyerStarted = false
            try {
                appsFlyerStarted = appsFlyerTracking.startAppsFlyer("launch")
            } catch (e: Throwable) {
                appsFlyerTracking.failureReporter.reportOnce(
                    "AppsFlyer init failed at launch: ".plus(e.javaClass.simpleName),
                    e,
                    appsFlyerTracking.initFailureReported,
                )
                appsFlyerTracking.launchBlocked = true
            }
            if (appsFlyerStarted) {
                appsFlyerTracking.launchGuarded("after the launch init") {
                    appsFlyerTracking.afterLaunchInit()
                }
            }
            // In this branch the install source label runs whether or not the start succeeded.
            appsFlyerTracking.launchGuarded("install source label at launch") {
                appsFlyerTracking.labelInstallSource()
            }
        }

        // The observer is attached to the process lifecycle and receives this application.
        ProcessLifecycleOwner.get().lifecycle.addObserver(AppProcessObserver(this))

        // Link RevenueCat to the signed-in user on every start.
        val coldStartUid = sharedPreferencesManager.getUserId()?.takeUnless { it.isBlank() }
        if (coldStartUid != null) {
            // On success the subscription state refreshes again, in addition to the unconditional
            // refresh below; a failure only logs the error code.
            Purchases.sharedInstance.logInWith(
                coldStartUid,
                onError = { error ->
                    Timber.w("RevenueCat logIn failed: %s", error.code)
                },
                onSuccess = { _, _ ->
                    subscriptionRepository.refresh()
                },
            )
        }

        mixpanelWrapper.track("app_opened")

        subscriptionRepository.refresh()

        mixpanelWrapper.setUserProperties(
            mapOf(
                "is_pro" to subscriptionRepository.isPro().toString(),
                "app_version" to "7.0368",
            )
        )

        // User profile maintenance on every launch.
        mixpanelWrapper.startSession()
        val profileAnalytics = mixpanelWrapper
        val profilePrefs = profileAnalytics.prefs
        val statedIntent = com.bumptech.glide.c_2.W(profilePrefs.getStatedIntent())
        // last_seen is a day in yyyy-MM-dd form, formatted in the device's default time zone with
        // Locale.US so the digits stay ASCII in any device language. is_pro here comes from the
        // tracker's prefs, not from subscriptionRepository as in the call above.
        profileAnalytics.setUserProperties(
            mapOf(
                "last_seen" to SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date()),
                "app_version" to "7.0368",
                "is_pro" to profilePrefs.isPro().toString(),
                "stated_intent" to statedIntent,
            )
        )
        // Adds 1.0 to the app_open_count counter on the user profile on each launch.
        profileAnalytics.profile.counters.increment(1.0, "app_open_count")

        // The error handler and the funnel observer receive the same tracker used throughout
        // onCreate.
        ErrorHandler.init(mixpanelWrapper)

        FunnelObserver.attach(mixpanelWrapper)

        // The sweep runs on applicationScope, off the main thread, and onCreate does not wait for
        // it.
        applicationScope.launch { HalfWrittenSweep(firestoreAmbientSoundRepository)() }

        // Delete the orphaned legacy database.
        try {
            // The exists check skips deleteDatabase when there is nothing to remove; any exception
            // is logged as a warning and startup continues.
            if (getDatabasePath("app_database").exists()) {
                deleteDatabase("app_database")
            }
        } catch (e: Exception) {
            Log.w("CloudFunctionDebug", "Orphaned database cleanup failed (non-critical)", e)
        }

        // Beat popularity updates go to the beat repository.
        popularityTrackingManager.settings = { itemId: String ->
            IncrementBeatPopularityContinuation(itemId, firestoreNordezaRepository)()
        }
        // The store hook sends ambient item ids to the ambient repository.
        popularityTrackingManager.store = { itemId: String ->
            IncrementAmbientPopularity(itemId, firestoreAmbientSoundRepository)()
        }

        // Touch the injected repositories so a missing injection fails at startup.
        firestoreNordezaRepository
        firestoreAmbientSoundRepository
        firestoreInsightsRepository
        firestoreMixRepository
    }

    /**
     * Callbacks registered on the gate's thread are wrapped by [LifecycleCallbackGate]
     * before they reach the framework.
     */
    override fun registerActivityLifecycleCallbacks(callback: ActivityLifecycleCallbacks) {
        val gate = LifecycleCallbackGate.instance
        var registered: ActivityLifecycleCallbacks = callback
        // Only calls made on the gate's mainThread are wrapped; registrations from other threads
        // reach the framework unwrapped and are not added to wrappers.
        if (Thread.currentThread() === gate.mainThread) {
            val wrapper = GatedActivityCallbacks(gate, callback)
            // The map goes from the caller's callback to its wrapper and is guarded by
            // synchronizing on the map, so unregistering with the original callback finds what was
            // actually registered.
            synchronized(gate.wrappers) {
                gate.wrappers[callback] = wrapper
            }
            // wrappedCount is incremented outside the lock, only on the main-thread path.
            gate.wrappedCount++
            registered = wrapper
        }
        super.registerActivityLifecycleCallbacks(registered)
    }

    /**
     * Removes the mapping and unregisters the wrapper; a callback with no mapping, such as one
     * registered off the main thread, is unregistered as given.
     */
    override fun unregisterActivityLifecycleCallbacks(callback: ActivityLifecycleCallbacks) {
        val gate = LifecycleCallbackGate.instance
        val registered: ActivityLifecycleCallbacks = synchronized(gate.wrappers) {
            gate.wrappers.remove(callback) ?: callback
        }
        super.unregisterActivityLifecycleCallbacks(registered)
    }

    companion object {
        @JvmField
        val NO_FLAGS: Int = 0
    }
}
