package com.project.rbxproject

import app.playback.setBelreniaStateCoroutine
import app.playback.setMixCoroutine
import app.playback.playAmbient
import app.playback.stopMusicCoroutine
import app.playback.musicStopCoroutine
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponentManager
import di.ActivityComponentImpl
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import app.home.model.OnboardingPrefs
import app.home.model.PaywallState
import app.playback.NavDestinationListener
import app.playback.closePaywall
import app.playback.pausePlaybackTask
import app.playback.setSessionItems
import app.playback.resetSessionTimeCoroutine
import app.playback.startSessionTask
import app.playback.destroyedLifecycleCoroutine
import app.repository.SubscriptionRepository2
import app.audio3.MusicBinder
import app.sound.model.BreathPhase
import app.sound.model.BreathingExerciseSequence
import app.viewmodel.PlayerViewModel
import com.project.rbxproject.audio.MusicService
import kotlinx.coroutines.CompletableDeferred
import app.sheets.DismissBottomSheetListener
import app.sheets.NordezaVolumeListener
import app.sheets.PlayButtonClickListener
import app.sheets.ToggleButtonListener
import app.ui.callbacks.MixActivityHolder
import com.project.rbxproject.databinding.ActivityMainBinding
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.first
import listeners.AmbientSoundControlListener
import ui.ServiceUiHost
import app.analytics.AnalyticsTracker
import app.analytics.ReviewPromptManager
import app.analytics.ReviewRequestTrigger
import app.copy.UpgradeCopyLabels
import app.home.model.RestorePath
import app.navigation.ToastMessage
import app.navigation.ToastDismissal
import app.premium.PayerAtRiskTelemetry
import app.playback.PurchaseResultHandler
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PurchaseParams
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.purchaseWith
import com.revenuecat.purchases.getCustomerInfoWith
import kotlinx.coroutines.delay
import timber.log.Timber

/**
 * The main screen: hosts the main navigation graph under the bottom navigation and the play
 * controls bar. Much of its playback work is written as extension functions in app/playback.
 */
class MainActivity : AppCompatActivity(), AmbientSoundControlListener, ToggleButtonListener,
    NordezaVolumeListener, DismissBottomSheetListener, PlayButtonClickListener, MixActivityHolder,
    ServiceUiHost, GeneratedComponentManager<Any>, callbacks.DeleteMixListener {

    lateinit var binding: ActivityMainBinding
    lateinit var sharedPreferencesManager: OnboardingPrefs
    lateinit var subscriptionRepository: SubscriptionRepository2
    var navHostFragment: NavHostFragment? = null
    var navController: NavController? = null

    /** Set while the bottom navigation is selected from code, so the selection does not navigate. */
    var isServiceStopping: Boolean = false

    /** Same host as [navHostFragment], under the name some callers use. */
    val hostFragment: NavHostFragment? get() = navHostFragment

    val mainHandler: Handler = Handler(Looper.getMainLooper())

    // Playback and session state that the app/playback tasks read and write.
    var activeSessionCount: Int = 0
    var activeTabIndex: Int = 0
    var audioFocusState: Int = 0
    var lastStatusCode: Int = 0
    var pendingCount: Int = 0
    var pendingPlaybackCount: Int = 0
    var hasActiveTimer: Boolean = false
    var hasPendingAutoplay: Boolean = false
    var hasPendingNavigation: Boolean = false
    var isAnimating: Boolean = false
    var isAutoplayPending: Boolean = false
    var isBelreniaMode: Boolean = false
    var isInitialized: Boolean? = null
    var isMixPlaying: Boolean = false
    var isPaused: Boolean = false
    var isPopPending: Boolean = false
    var isRefreshing: Boolean = false
    var isServiceBound: Boolean = false
    var isSessionActive: Boolean = false
    var isTimerRunning: Boolean = false
    var pendingAutoResume: Boolean = false
    var playbackHalted: Boolean = false
    var promptSuppressed: Boolean = false
    var tabSelectionLocked: Boolean = false
    var breathPhaseDurationMs: Long = 0L
    var breathStepRemainingMs: Long = 0L
    var lastPurchaseAttempt: Long = 0L
    var mixJob: Job? = null

    /** Tracking of a paywall visit that started in onboarding (MainDestinationListener). */
    var hintState: PaywallState = PaywallState.Pending

    // Analytics context of the current paywall visit and tab.
    var cachedLanguage: String? = null
    var detailedViewName: String? = null
    var featureName: String? = null
    var currentFilter: String? = null
    var cachedUserId: String? = null
    var lastSearchTerm: String? = null

    /** The sounds tab last shown, and the timer text last sent for the player notification. */
    var soundsTabPosition: Int = 0
    var notificationText: String? = null

    /** The tabs of the bottom navigation; other destinations select the last active tab. */
    val allowedFragmentIds: List<Int> = listOf(
        R.id.homeFragment,
        R.id.exploreFragment,
        R.id.mainAmbientFragment,
        R.id.customFragment,
        R.id.premiumFragment,
    )

    // Injection, as on the splash screen: the activity component comes from the application's.
    @Volatile
    private var componentManager: ActivityComponentManager? = null
    private var savedStateHandleHolder: SavedStateHandleHolder? = null
    private var injected = false

    init {
        addOnContextAvailableListener {
            if (!injected) {
                injected = true
                val singleton = (generatedComponent() as ActivityComponentImpl).daoProvider
                sharedPreferencesManager = singleton.onboardingPrefsProvider.get() as OnboardingPrefs
                subscriptionRepository = singleton.subscriptionRepositoryProvider.get() as SubscriptionRepository2
            }
        }
    }

    override fun generatedComponent(): Any {
        val manager = componentManager ?: synchronized(this) {
            componentManager ?: ActivityComponentManager(this).also { componentManager = it }
        }
        return manager.generatedComponent()
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() {
            val component = generatedComponent() as ActivityComponentImpl
            return HiltViewModelFactory(
                component.getViewModelKeys(), super.defaultViewModelProviderFactory,
                component.getViewModelComponentBuilder()
            )
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val holder = (componentManager ?: ActivityComponentManager(this).also { componentManager = it })
            .getSavedStateHandleHolder()
        savedStateHandleHolder = holder
        if (holder.isInvalid) {
            holder.setExtras(defaultViewModelCreationExtras)
        }
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val host = supportFragmentManager.findFragmentById(R.id.mainFragment) as NavHostFragment?
        navHostFragment = host
        navController = host?.navController

        binding.mainBnv.setOnItemSelectedListener { item ->
            if (isServiceStopping) {
                true
            } else {
                navigateToDestination(item.itemId)
                true
            }
        }
        navController?.addOnDestinationChangedListener(NavDestinationListener(this))
        navController?.addOnDestinationChangedListener(app.playback.MainDestinationListener(this, backPressedCallback))
        navController?.addOnDestinationChangedListener(app.analytics.NavigationScreenTracker(mixpanelWrapper, resources).also { lifecycle.addObserver(it) })
        mainViewModel.playPageObjectLive.observe(this) { onPlayPageSelection(it) }
        mainViewModel.playPauseIconLive.observe(this) { onPlayIcon(it) }
        // The bar's sound count follows the sounds that play, from any screen.
        playbackViewModel.playingCount.observe(this) { onPlayedSoundsChanged(it) }
        lifecycleScope.launch { destroyedLifecycleCoroutine() }
        // As app.playback.MainActivityObserver kind 2 (out): the chosen tone type reaches the service's engine.
        mainViewModel.selectedToneMode.observe(this) { lifecycleScope.launch { setMixCoroutine(it) } }
        binding.playControls.setOnClickListener(app.playback.ClickHandler(this, 0))
        binding.discountView.setOnClickListener(app.playback.ClickHandler(this, 1))
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(playPauseReceiver, android.content.IntentFilter("ACTION_PLAY_PAUSE"))
        // The Premium tab follows the PRO status (app.playback.ObserverLauncher).
        lifecycleScope.launch { app.playback.ObserverLauncher(this@MainActivity).invoke() }

        // A first run goes through onboarding, which opens over this screen and finishes back
        // onto it. A recreated activity (saved state) does not open it again.
        if (savedInstanceState == null && !sharedPreferencesManager.isOnboardingCompleted()) {
            startActivity(Intent().setClassName(this, ONBOARDING_ACTIVITY))
        } else if (savedInstanceState == null && sharedPreferencesManager.getInt("LAST_WHATS_NEW_VERSION", 0) < 1) {
            // Onboarding's end and the screen's dismiss store version 1: a returning user sees what's new once.
            navController?.navigate(R.id.whatsNewFragment)
        }
        fetchOfferings()
    }

    /** The tab destination nearest the top of the back stack, or null when there is none. */
    fun findLastActiveMixIndex(controller: NavController): Int? =
        controller.currentBackStack.value.lastOrNull { it.destination.id in allowedFragmentIds }?.destination?.id

    override fun onDestroy() {
        super.onDestroy()
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(playPauseReceiver)
        savedStateHandleHolder?.clear()
    }

    override fun onResume() {
        super.onResume()
        isInForeground = true
        lifecycleScope.launch { app.playback.mainActivityResumeTask(this@MainActivity) }
    }

    override fun onPause() {
        isInForeground = false
        super.onPause()
    }

    /** Opens a tab's root destination, keeping one copy of it on the back stack. */
    fun navigateToDestination(destinationId: Int) {
        val controller = navController ?: return
        if (controller.currentDestination?.id == destinationId) return
        // Destinations not in the graph (tabs of parts not built yet) are ignored.
        if (controller.graph.findNode(destinationId) == null) return
        val options = NavOptions.Builder()
            .setLaunchSingleTop(true)
            .setPopUpTo(controller.graph.startDestinationId, false, true)
            .setRestoreState(true)
            .build()
        controller.navigate(destinationId, null, options)
    }

    fun contentRoot(): View = binding.root

    fun applyStatusBarColor(color: Int) {
        window.statusBarColor = color
    }

    fun showPlayControls() {
        binding.playControls.visibility = View.VISIBLE
    }

    fun hidePlayControls(animate: Boolean) {
        val controls = binding.playControls
        if (animate) {
            controls.animate().alpha(0f).withEndAction {
                controls.visibility = View.GONE
                controls.alpha = 1f
            }.start()
        } else {
            controls.visibility = View.GONE
        }
    }

    fun fadeOutBottomNav() {
        binding.mainBnv.animate().alpha(0f).withEndAction {
            binding.mainBnv.visibility = View.GONE
            binding.mainBnv.alpha = 1f
        }.start()
    }

    fun showBottomNav() {
        binding.mainBnv.visibility = View.VISIBLE
    }

    fun hideBottomNav() {
        binding.mainBnv.visibility = View.GONE
    }

    /** Shows [message] as a toast; durations above two seconds use the long toast. */
    fun showToast(message: String, duration: Long = 2000L) {
        Toast.makeText(this, message, if (duration > 2000L) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)
            .also { shownToast = it }.show()
    }

    /** A sound unticked at [position] (sounds tab or player sheet): it stops, as app.playback.releaseAmbient did on another revision's manager. */
    override fun onTabSelected(position: Int) {
        soundsTabPosition = position
        musicService?.ambientSoundsManager?.run {
            activePositions.remove(position); players.remove(position)?.release()
            stateHolder.volumes.value = stateHolder.volumes.value - position
            if (stateHolder.volumes.value.isEmpty()) stateHolder.playerState.value = app.audio3.TransportState.STOPPED
        }
    }

    override fun updateMusicNotification(text: String) {
        notificationText = text
    }

    override fun onPlayedSoundsChanged(count: Int) {
        binding.soundCountView.text = count.toString()
    }

    /** Opens the sounds tab, where the sounds that play are listed. */
    override fun openPlayedSounds() {
        navigateToDestination(R.id.mainAmbientFragment)
    }

    /** Opens the plan picker. */
    override fun openPaywall() {
        navController?.navigate(R.id.planPickerFragment)
    }

    fun showMessage(message: String, duration: Long) = showToast(message, duration)

    // The player: MusicService, bound while the activity is started, and the state it
    // publishes here.
    var musicService: MusicService? = null

    /** Completed with the service once it is bound; replaced when the binding ends. */
    var serviceJob: CompletableDeferred<MusicService> = CompletableDeferred()

    val playerViewModel: PlayerViewModel by lazy { ViewModelProvider(this)[PlayerViewModel::class.java] }

    /** The breathing phase the service reported last. */
    var breathPhase: BreathPhase = BreathPhase.INHALE

    private val musicServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // A binding that hands no MusicBinder (a host that runs no services) leaves the
            // activity unbound. A binder whose service is already gone throws here, so no dead
            // service is kept.
            val musicBinder = binder as? MusicBinder ?: return
            val service = musicBinder.service
                ?: throw IllegalStateException("MusicService.LocalBinder used after onDestroy")
            musicService = service
            isServiceBound = true
            serviceJob.complete(service)
            service.uiHost = this@MainActivity
        }

        override fun onServiceDisconnected(name: ComponentName?) = onMusicServiceUnbound()
    }

    private fun onMusicServiceUnbound() {
        musicService?.uiHost = null
        musicService = null
        isServiceBound = false
        serviceJob.cancel(null)
        serviceJob = CompletableDeferred()
    }

    /** Whether onStart's binding is held, connected or not, until onStop lets it go. */
    private var serviceBindingHeld = false

    override fun onStart() {
        super.onStart()
        bindService(Intent(this, MusicService::class.java), musicServiceConnection, BIND_AUTO_CREATE)
        serviceBindingHeld = true
    }

    override fun onStop() {
        if (serviceBindingHeld) {
            serviceBindingHeld = false
            unbindService(musicServiceConnection)
        }
        if (isServiceBound) {
            onMusicServiceUnbound()
        }
        super.onStop()
    }

    /**
     * Starts MusicService in the foreground with the player's title and subtitle; [pauseOrPlay]
     * is MusicService.ACTION_PLAY or ACTION_PAUSE, the state the notification shows.
     */
    fun startPlaybackWithTitle(pauseOrPlay: String) {
        val intent = Intent(this, MusicService::class.java)
            .putExtra("name", binding.titleView.text.toString())
            .putExtra("whatIsPlaying", binding.subtitleView.text.toString())
            .putExtra("pauseOrPlay", pauseOrPlay)
        ContextCompat.startForegroundService(this, intent)
    }

    /** The main timer sheet's start: the service counts down and fades out over [fadeOutMs]. */
    fun startFadeOutTimer(durationMs: Long, fadeOutMs: Long) {
        isTimerRunning = true
        sessionViewModel.isTimerActive.value = true
        sessionViewModel.timerDurationMs = durationMs
        musicService?.startTimer(durationMs, fadeOutMs)
    }

    /** The sleep timer reached its fade (FadeOutTimerTick): what plays fades out over [fadeOutMs]. */
    fun startTimerFadeOut(fadeOutMs: Long) {
        val service = musicService ?: return
        // Each fade in its own coroutine: fadeOutAmbient suspends for the whole fade, so in one block the beat,
        // breathing and session fades would only start once the ambient sounds had faded.
        service.serviceScope.launch { service.fadeOutAmbient(fadeOutMs) }
        service.serviceScope.launch { service.fadeOutNordeza(fadeOutMs) }
        service.serviceScope.launch { service.fadeOutBelrenia(fadeOutMs) }
        service.serviceScope.launch { service.fadeOutSession(fadeOutMs) }
    }

    /** The last ten seconds of a breathing step are counted aloud (the voice sound's cues). */
    fun playCountdownCue(secondsLeft: Int) {
        musicService?.belreniaPlayer?.playVoiceCue(secondsLeft.toString())
    }

    fun vibrateTimerFinished() {
        vibrator.vibrate(android.os.VibrationEffect.createOneShot(500L, android.os.VibrationEffect.DEFAULT_AMPLITUDE))
    }

    /** The sleep timer ran to its end ([minutes] long; null for a breathing session): the breathing page shows it finished, and the bar's button plays again. */
    fun showTimerCompleted(minutes: Int?) {
        playerViewModel.timerFinished.value = true
        lifecycleScope.launch { app.playback.TimerExpiredAction(this@MainActivity, minutes).execute() }
    }

    /** A breathing step began (MusicService): the phase and its length drive the breathing page. */
    suspend fun animateBreathPhase(phase: BreathPhase, action: BreathingExerciseSequence) {
        breathPhase = phase
        breathStepRemainingMs = action.durationInSeconds * 1000L
        // The breathing sound follows the phase (app.playback.setBelreniaStateCoroutine).
        setBelreniaStateCoroutine(phase, action)
    }

    /** The service moved the breathing exercise on: the activity is in breathing mode. */
    fun updateBelreniaUi() {
        isBelreniaMode = true
    }


    fun displayMessage(message: String, duration: Long) = showToast(message, duration)

    /** The beat volume (0..1) the player sheet set last. */
    @JvmField var volumeLevel: Float = 0.5f

    /** Applies the player sheet's beat volume at once when the service is bound. */
    fun setVolumeLevel(level: Float) {
        musicService?.nordezaManager?.setVolume(level)
    }

    /** The player sheet's view model, shared with its sheets through this activity's store. */
    val mainViewModel: app.viewmodel.PlayPageViewModel by lazy { ViewModelProvider(this)[app.viewmodel.PlayPageViewModel::class.java] }

    /** The carrier and beat (Hz) the player sheet applied last. */
    @JvmField var touchStartY: Float = 0f
    @JvmField var dragOffset: Float = 0f

    /** Restarts the beat at [carrierHz]/[beatHz] as the tone type the player chose. */
    fun onDragEnd(carrierHz: Float, beatHz: Float, reason: app.audio3.BeatChangeReason) {
        val isochronic = mainViewModel.getToneMode() == app.analytics.ToneType.ISOCHRONIC_TONE
        lifecycleScope.launch {
            if (isochronic) app.playback.setAmbientVolume(this@MainActivity, carrierHz, beatHz, reason)
            else app.playback.setVolume(this@MainActivity, carrierHz, beatHz, reason)
        }
    }

    /** The one mix coordinator of the app (the player, its sheet and the mix screens share it). */
    val mixPlaybackCoordinator: app.audio3.MixPlaybackCoordinator by lazy {
        (generatedComponent() as ActivityComponentImpl).daoProvider.mixPlaybackCoordinatorProvider.get() as app.audio3.MixPlaybackCoordinator
    }

    /** Whether the player may be swiped away now; playback that must end first turns it off. */
    var dismissAllowed: Boolean = true

    fun setDismissEnabled(enabled: Boolean) {
        dismissAllowed = enabled
    }

    /** Runs once when the premium gate that the player sheet opened closes. */
    var onCloseCallback: (() -> Any?)? = null

    /** Forgets the mix the player was on, so the next pick starts fresh. */
    fun clearMixState() {
        mainViewModel.currentMixFlow.value = null
    }

    /** Cancels the sleep timer the service runs. */
    fun stopPlaybackTimers() {
        musicService?.cancelTimer()
        isTimerRunning = false
        sessionViewModel.isTimerActive.value = false
    }

    /** Pauses what plays (the breathing page). */
    fun stopAndResetAudio() {
        lifecycleScope.launch { app.playback.musicServiceReleaseTask(this@MainActivity) }
    }

    /** Resumes what was paused. */
    fun refreshPlaybackUi() {
        lifecycleScope.launch { app.playback.musicServiceResetTask(this@MainActivity) }
    }

    /** The timer sheet's skip: the timer ends now and playback goes on. */
    fun resetPlaybackState2() {
        stopPlaybackTimers()
    }

    /** After a session is stopped from the player sheet: nothing plays, the controls bar goes. */
    fun startMixLoader() {
        hidePlayControls(true)
    }

    /** Opens the screen the player sheet names: the sounds tab or the library (categories, custom beats and sessions). */
    override fun navigateToFragment(name: String) {
        when (name) {
            "ambientFragment" -> navigateToDestination(R.id.mainAmbientFragment)
            "categories", "customFragmentBeat", "customFragmentSession" -> navigateToDestination(R.id.customFragment)
        }
    }

    /** Holds the fragment manager of the open player sheet, for what shows over it. */
    val sheetOverlayManager = app.sheets.SheetOverlayManager()

    /** Set while the player sheet shows a session's playlist. */
    var playlistSessionShown = false

    fun onPlaylistSessionShown() {
        playlistSessionShown = true
    }

    fun onPlayPageSessionCleared() {
        playlistSessionShown = false
    }

    /**
     * Opens the player sheet; [show] asks it to point at the session timer. The sheet is made by
     * the fragment factory from its class name.
     */
    fun showPlayPageSheet(show: Boolean) {
        val sheet = supportFragmentManager.fragmentFactory.instantiate(
            classLoader, "com.project.rbxproject.BottomSheetDialogFragments.PlayPageBottomSheetDialogFragment"
        ) as androidx.fragment.app.DialogFragment
        sheet.arguments = Bundle().apply { putBoolean("show_session_timer_hint", show) }
        sheet.show(supportFragmentManager, "PlayPageBottomSheetDialogFragment")
    }


    // ---------- Premium: the paywall's packages, purchase, and the locked-content gate ----------

    /** The packages of the current offering, as the paywalls read them. */
    var selectedSoundIds: List<Package> = emptyList()

    /** Same list as [selectedSoundIds], under the name the manage-premium screen uses. */
    val ctaPackages: List<Package> get() = selectedSoundIds

    /** The toast shown last, so that a UI step can take it down early. */
    var shownToast: Toast? = null

    val payerAtRiskTelemetry: PayerAtRiskTelemetry by lazy {
        (generatedComponent() as ActivityComponentImpl).daoProvider.payerAtRiskTelemetryProvider.get() as PayerAtRiskTelemetry
    }

    /** The copy variants reported with the next purchase's events (set by showFeatureMessage). */
    var purchaseCopyLabels: UpgradeCopyLabels? = null

    val mixpanelWrapper: AnalyticsTracker by lazy {
        (generatedComponent() as ActivityComponentImpl).daoProvider.analyticsTrackerProvider.get() as AnalyticsTracker
    }

    val reviewPromptManager: ReviewPromptManager by lazy {
        (generatedComponent() as ActivityComponentImpl).daoProvider.reviewPromptManagerProvider.get() as ReviewPromptManager
    }

    /** Refreshes the customer info, and with it the entitlement the app reads. */
    fun fetchCustomerInfo() {
        subscriptionRepository.fetchCustomerInfo()
    }

    /** Where the purchase about to start was offered; set by the special offer before it starts the purchase. */
    var screenContext: Map<String, String?> = emptyMap()

    fun setScreenContext(paywallSource: String, paywallVariant: String, featureType: String, design: String, upgradeCopyVariant: String, trigger: String?) {
        screenContext = mapOf(
            "paywall_source" to paywallSource, "paywall_variant" to paywallVariant, "feature_type" to featureType,
            "offer_design" to design, "upgrade_copy_variant" to upgradeCopyVariant, "trigger" to trigger,
        )
    }

    /** Starts the store purchase of [pkg]; PurchaseResultHandler takes the outcome (kind 0 failure, 1 success). */
    fun purchasePackage(pkg: Package) {
        lastPurchaseAttempt = System.currentTimeMillis()
        sharedPreferencesManager.putLong2(lastPurchaseAttempt, "PURCHASE_FLOW_STARTED_AT")
        val labels = purchaseCopyLabels
        Purchases.sharedInstance.purchaseWith(
            PurchaseParams.Builder(this, pkg).build(),
            onError = { error, userCancelled -> PurchaseResultHandler(this, pkg, null, labels, 0).invoke(error, userCancelled) },
            onSuccess = { transaction, info -> PurchaseResultHandler(this, pkg, null, labels, 1).invoke(transaction, info) },
        )
    }

    /** Runs one UI step; a [ToastMessage] it returns is shown. A failing step is logged, not thrown. */
    fun runUiStep(label: String, step: () -> Any?) {
        try {
            val result = step()
            if (result is ToastMessage) showToast(result.toastMessage)
            if (result === ToastDismissal) shownToast?.cancel()
        } catch (e: Exception) {
            Timber.w(e, "UI step failed: %s", label)
        }
    }

    fun startInAppReview() {
        reviewPromptManager.requestReview(ReviewRequestTrigger.PURCHASE_COMPLETED, this)
    }

    /** A purchase or restore that the store confirmed: remembers the product and shows the post-purchase screen. */
    fun onSubscriptionPurchased(productId: String, restored: Boolean, restorePath: RestorePath?) {
        sharedPreferencesManager.putString("SKU_NAME", productId)
        mixpanelWrapper.trackEventWithProperties(
            "subscription_activated",
            mapOf("product_id" to productId, "restored" to restored, "restore_path" to restorePath?.name),
        )
        val controller = navController ?: return
        if (controller.graph.findNode(R.id.onBecomePremiumFragment) != null) {
            controller.navigate(R.id.onBecomePremiumFragment)
        }
    }

    /** A purchase that returned no active entitlement: asks again a few times, and activates only once the entitlement shows. */
    suspend fun verifyAndActivatePurchase(productId: String, packageProductId: String, offeringId: String) {
        for (attempt in 1..3) {
            delay(2_000L * attempt)
            fetchCustomerInfo()
            if (subscriptionRepository.hasProAccess()) {
                onSubscriptionPurchased(productId, false, null)
                return
            }
        }
        Timber.w("Purchase of %s (%s, offering %s) not verified", productId, packageProductId, offeringId)
    }

    /** Keeps where the upcoming purchase comes from, for the purchase events. */
    fun showFeatureMessage(
        source: String?,
        detail: String?,
        feature: String?,
        upgradeCopyVariant: String? = null,
        ctaCopyVariant: String? = null,
    ) {
        detailedViewName = source
        cachedLanguage = detail
        featureName = feature
        purchaseCopyLabels = upgradeCopyVariant?.let { UpgradeCopyLabels(it, ctaCopyVariant) }
    }

    /** The locked-content gate: records where the user met it, then opens the paywall. */
    fun showPremiumGate(
        source: String,
        location: String,
        content_title: String,
        trigger: String? = null,
        content_id: String? = null,
        content_type: String? = null,
        content_goals_string: String? = null,
        upgradeCopyVariant: String? = null,
    ) {
        showFeatureMessage(source, location, content_title, upgradeCopyVariant)
        mixpanelWrapper.trackEventWithProperties(
            "premium_gate_shown",
            mapOf(
                "source_screen" to source,
                "detailed_view" to location,
                "feature_name" to content_title,
                "trigger" to trigger,
                "content_id" to content_id,
                "content_type" to content_type,
                "content_goals" to content_goals_string,
                "upgrade_copy_variant" to upgradeCopyVariant,
            ),
        )
        openPaywall()
    }

    // ---------- The view models and holders the app/playback tasks reach through this activity ----------

    /** The breathing (belrenia) session's state: its steps, whether it runs or is paused. */
    val sessionViewModel: app.viewmodel.BelreniaViewModel by lazy { ViewModelProvider(this)[app.viewmodel.BelreniaViewModel::class.java] }

    /** The saved mixes (MixActionsHandler's customMixViewModel). */
    val settingsViewModel: app.viewmodel.MixViewModel by lazy { ViewModelProvider(this)[app.viewmodel.MixViewModel::class.java] }

    /** The ambient sounds (MixActionsHandler's ambientSoundViewModel). */
    val playbackViewModel: app.viewmodel.AmbientViewModel by lazy { ViewModelProvider(this)[app.viewmodel.AmbientViewModel::class.java] }

    /** The session player's progress, shared with MusicService. */
    /** The remote mixes' rekey service, for app.playback.rekeyRemoteMixCoroutine. */
    val remoteMixRekeyService: app.mix.RemoteMixRekeyService by lazy {
        (generatedComponent() as ActivityComponentImpl).daoProvider.remoteMixRekeyServiceProvider.get() as app.mix.RemoteMixRekeyService
    }

    /** Shows the Premium tab on the free tier and hides it for PRO (app.playback.PremiumTabUpdater). */
    suspend fun onPremiumTabUpdate(premium: Boolean) = app.playback.PremiumTabUpdater(this, premium).invoke()

    /** The Premium tab's copy, once PremiumTabUpdater resolved it (null until then). */
    var premiumTabCopy: app.copy.PaywallCopy? = null

    /** The offer terms the upgrade copy reads (the retained component's, as the fragments get them). */
    val upgradeCopyEntryTerms: app.consent.TaggedHolder by lazy {
        (generatedComponent() as ActivityComponentImpl).retainedComponent.upgradeCopyEntryTermsProvider.get()
    }

    /** The listener's subscription. */
    val userSub: SubscriptionRepository2? get() = subscriptionRepository

    /** For app.playback's vibration pattern. */
    val vibrator: android.os.Vibrator by lazy { getSystemService(android.os.Vibrator::class.java) as android.os.Vibrator }

    val sessionStateHolder: app.session.SessionStateHolder by lazy {
        (generatedComponent() as ActivityComponentImpl).daoProvider.sessionStateHolderProvider.get() as app.session.SessionStateHolder
    }

    /** The holder made while a breathing session runs; released when it ends. */
    var adBannerState: app.consent.TaggedHolder? = null

    /** "N sounds", for the title of the controls bar. */
    fun formatMinutesLabel(count: Int): String =
        resources.getQuantityString(R.plurals.session_count_in_minute, count, count)

    /** Once nothing plays any more: the service leaves the foreground with its notification. */
    fun dispatchPlaybackAction() {
        musicService?.cancelNotification()
    }

    fun stopMusicService() {
        stopService(Intent(this, MusicService::class.java))
    }

    /** A breathing session started ([source]: what started it). */
    fun trackBelreniaStarted(source: String) {
        mixpanelWrapper.trackEventWithProperties("belrenia_started", mapOf("source" to source))
    }

    /** A breathing session ended for [reason]. */
    fun reportPlaybackEnd(reason: String, properties: Map<String, Any?>?) {
        mixpanelWrapper.trackEventWithProperties("belrenia_ended", mapOf("reason" to reason) + properties.orEmpty())
    }

    /** Without pro the isochronic tone is not kept: the tone returns to binaural beats. */
    fun maybeStartIsochronic(isPremium: Boolean, afterSession: Boolean) {
        if (!isPremium && mainViewModel.getToneMode() == app.analytics.ToneType.ISOCHRONIC_TONE) {
            mainViewModel.setToneMode(app.analytics.ToneType.BINAURAL_BEAT)
        }
    }

    /** Whether the paywall is in front; the post-paywall player clears it as it opens. */
    var paywallShown: Boolean = false

    fun setPaywallVisible(visible: Boolean) {
        paywallShown = visible
    }

    /** The blur views of the screen's banners, once set up (null while there are none). */
    var bannerControllerA: app.blur.BlurViewFacade? = null
    var bannerControllerB: app.blur.BlurViewFacade? = null
    var bannerControllerC: app.blur.BlurViewFacade? = null

    /** Where the next purchase comes from ("in_app" once a session ends on its own). */
    var purchaseSource: String? = null

    fun applyPurchaseSource(source: String) {
        purchaseSource = source
    }

    /** Loads the current offering's packages for the paywalls: the customer info, then the offerings (MainActivityCallback kinds 0, 3; errors kind 2). */
    fun fetchOfferings() {
        Purchases.sharedInstance.getCustomerInfoWith({ app.playback.MainActivityCallback(this, 2).invoke(it) }, { app.playback.MainActivityCallback(this, 0).invoke(it) })
    }

    /** The session player's progress starts over. */
    fun resetPlaybackState() {
        sessionStateHolder.reset()
    }

    /** Opens the main timer sheet (made by the fragment factory from its class name, as the player sheet). */
    fun showTimerSheet() {
        val sheet = supportFragmentManager.fragmentFactory.instantiate(
            classLoader, "com.project.rbxproject.BottomSheetDialogFragments.MainTimerBottomSheetDialogFragment"
        ) as androidx.fragment.app.DialogFragment
        sheet.show(supportFragmentManager, "MainTimerBottomSheet")
    }

    /**
     * Plays [mix]: the coordinator takes it as the playing mix (keyed by its sounds' hash), then its beat
     * starts through the player page under the mix's title, recorded as a remote mix (as the view model
     * replays a remote mix's recent entry), and its ambient sounds at their volumes. [source] and [row] say
     * where it was picked. Pro listeners get the mix's tone, free listeners binaural beats (MixPlaybackSetup).
     */
    fun playMix(mix: app.sound.model.MixWithComponents?, source: String? = null, row: String? = null) {
        mix ?: return
        if (source != null) mainViewModel.pendingSource = app.viewmodel.PendingPlaybackSource(source, row)
        val ambientIds = mix.ambientSounds.mapNotNull { it.ambientItem.soundId }
        val volumes = mix.ambientSounds.mapNotNull { s -> s.ambientItem.soundId?.let { it to s.volume.toFloat() } }.toMap()
        // The playing mix tapped again (the coordinator answers "stopped") stops as a saved mix's second tap stops it,
        // with its rows on the sounds tab cleared, and no sound of it starts again.
        if (!mixPlaybackCoordinator.playMix(
            mix.id, mix.ambientSounds.hashCode(), true, mix.title,
            app.audio3.MixComponents(mix.beat?.id, null, ambientIds, volumes),
        )) return run { mainViewModel.stopByUser(); playbackViewModel.pauseAll() }
        mainViewModel.setToneMode(if (subscriptionRepository.hasProAccess()) mix.beatTone else app.analytics.ToneType.BINAURAL_BEAT)
        lifecycleScope.launch {
            mix.beat?.let {
                mainViewModel.handleCommonPlayback2(mix.id, mix.title, mix.description, it.carrierFrequency, it.beatFrequency, 1, mix.categoryName,
                    mix.isLocked, mainViewModel.getCurrentPlayPageObject(), mixInfo = true to -1, mixIsRemote = true)
            }
            // The sounds before it go (as a saved mix's start lets them go), and the sounds list, loaded lazily, is awaited.
            // Then as a sound tapped on the sounds tab: its row shows it playing, and a file not yet on the phone is fetched
            // (downloadTrack), after which the sound starts.
            serviceJob.await().releaseAmbient()
            playbackViewModel.pauseAll()
            playbackViewModel.ambientItems.asFlow().first()
            mix.ambientSounds.forEach { sound ->
                val soundId = sound.ambientItem.soundId ?: return@forEach
                val position = sound.ambientItem.originalPosition
                playbackViewModel.startPlaybackWithProgress(position, soundId, sound.volume)
                playAmbient(position, soundId, app.audio2.VolumeConverter.progressToVolume(sound.volume), sound.volume)
            }
            playbackViewModel.playingCount.value = ambientIds.size
            // The sheet's "N sounds" counts the playing beat and the mix's sounds, as they count when tapped on one by one.
            mainViewModel.resetActiveRequests(ambientIds.size + if (mainViewModel.getPlaybackStatus() != 0) 1 else 0)
        }
    }

    /**
     * What is closing an armed paywall visit: a purchase or restore is its source, an exit or back
     * press its fallback (MainDestinationListener reports the close from them). Other states stay.
     */
    fun applyHint(source: app.home.model.ArmedSource) {
        val state = hintState as? app.home.model.ArmedRoute ?: return
        hintState = when (source) {
            app.home.model.ArmedSource.PURCHASE, app.home.model.ArmedSource.RESTORE -> state.copy(source = source)
            else -> state.copy(fallback = source)
        }
    }

    /** After a mix is stopped from outside the player: no timer, no current mix. */
    fun resetPlayback() {
        resetPlaybackState2()
        clearMixState()
    }

    /** The same toast as [showToast], under the name the session screens use. */
    fun showSnackbar(message: String, duration: Long) = showToast(message, duration)

    /** The volume ([volume], slider [progress]) of the playing ambient sound at [position]. */
    fun updatePlaybackState(position: Int, volume: Float, progress: Int) {
        val soundId = playbackViewModel.ambientItems.value?.find { it.originalPosition == position }?.soundId ?: return
        // The sliders report from Dispatchers.Default; the players take it on the main thread (as ApplyMixParamsCoroutine).
        musicService?.let {
            lifecycleScope.launch {
                it.ambientSoundsManager.playSound(
                    position, soundId, volume, progress, app.home.model.PlaybackMode.SINGLE, app.audio3.BeatChangeReason.AT_SET_VOLUME,
                )
            }
        }
    }

    /** When the paywall was opened last (wall clock, ms). */
    var paywallOpenedAt: Long = 0L

    fun prepareForPaywall() {
        paywallOpenedAt = System.currentTimeMillis()
    }

    // ---------- The breathing play page (its sound, its steps and its controls) ----------

    /** The breathing exercise the play page's next button picked; [playNextBelrenia] starts it. */
    var pendingBelrenia: app.sound.model.BelreniaDataItem? = null

    fun playNextBelrenia() {
        val next = pendingBelrenia ?: return
        pendingBelrenia = null
        sessionViewModel.selectedExercise.value = next
        sessionViewModel.sequences.value = next.sequences
        lifecycleScope.launch {
            serviceJob.await().startBelrenia(next.sequences)
            trackBelreniaStarted("next")
        }
    }

    /**
     * A beat or custom beat picked for the player (the beat path of MainActivityObserver kind 6, which
     * is not built): the controls bar shows it, the service plays it as the chosen tone type and holds
     * the foreground with its notification. A locked beat without Pro clears the mix instead.
     */
    private fun onPlayPageSelection(selection: com.project.rbxproject.Data.PlayPageNordeZaObject?) {
        if (selection?.type == 3) return playSession(selection)
        if (selection == null) return stopFromPlayer()
        if (selection.type != 1 && selection.type != 2) return
        if (selection.isLocked && !subscriptionRepository.hasProAccess()) {
            clearMixState()
            return
        }
        binding.titleView.text = selection.title
        binding.subtitleView.text = selection.description
        showPlayControls()
        onDragEnd(selection.carrierHolder, selection.beatHolder, app.audio3.BeatChangeReason.EASE_IN_FROM_SILENCE)
        startPlaybackWithTitle(MusicService.ACTION_PLAY)
        // A beat picked after a session's end plays: the bar's button leaves that session's restart.
        if (mainViewModel.playPauseIconLive.value == app.viewmodel.PlayIconState.RESTART_ICON) mainViewModel.playPauseIconLive.value = app.viewmodel.PlayIconState.PAUSE_ICON
    }

    /**
     * The player's object went (a stop: the beat tapped again, the player sheet's stop, the playing mix deleted; kind
     * 6's null branch): the sounds stop as the mix library's delete stops them (MixFragment) and the beat's generator
     * is let go (so the service's foreground check finds nothing to keep), the bar goes, and the service leaves the
     * foreground with its notification (playbackStateUpdateTask at count 0).
     */
    private fun stopFromPlayer() {
        musicService?.nordezaManager?.release()
        musicService?.releaseSession()
        musicService?.releaseAmbient()
        // Their rows on the sounds tab clear, as a playing mix's second tap clears them, and the sheet counts none.
        playbackViewModel.pauseAll()
        mainViewModel.resetActiveRequests(0)
        stopAndResetAudio()
        startMixLoader()
        dispatchPlaybackAction()
    }

    /**
     * The bar's button shows [state] and the service is told, as MainActivityObserver's kinds past 9 (out). It is told
     * only while it shows a beat's notification (a beat's start brings it up; a stop, status 0, takes it down), so
     * neither the app's start nor a stop brings the notification up.
     */
    private fun onPlayIcon(state: app.viewmodel.PlayIconState) {
        val tell = musicService?.sessionState?.foreground == true && mainViewModel.getPlaybackStatus() != 0
        sessionViewModel.countdownSeconds.value = state == app.viewmodel.PlayIconState.PAUSE_ICON
        when (state) {
            app.viewmodel.PlayIconState.PAUSE_ICON -> {
                binding.discountView.setImageResource(R.drawable.ic_pause2)
                if (tell) startPlaybackWithTitle(MusicService.ACTION_PAUSE)
            }
            app.viewmodel.PlayIconState.PLAY_ICON -> {
                binding.discountView.setImageResource(R.drawable.ic_play)
                if (tell) startPlaybackWithTitle(MusicService.ACTION_PLAY)
            }
            app.viewmodel.PlayIconState.SEEK_ICON -> {
                lifecycleScope.launch { stopMusicCoroutine() }
                binding.discountView.setImageResource(R.drawable.ic_seek)
            }
            app.viewmodel.PlayIconState.RESTART_ICON -> binding.discountView.setImageResource(R.drawable.ic_play)
            else -> Unit
        }
    }

    /**
     * A saved session (type 3): its steps go to the service's session player, which plays the first and moves on
     * when each step's time ends — the session path of app.playback.MainActivityObserver kind 6 (out, see
     * onPlayPageSelection), from the first step (no saved step index exists in the built view model).
     */
    private fun playSession(selection: com.project.rbxproject.Data.PlayPageNordeZaObject) {
        val items = selection.sessionItems ?: return
        binding.titleView.text = selection.title
        showPlayControls()
        clearMixState()
        musicService?.releaseSession()
        lifecycleScope.launch { setSessionItems(items, 0) }
        lifecycleScope.launch { resetSessionTimeCoroutine(0) }
        val startPlaying = mainViewModel.selectedToneMode.value != app.analytics.ToneType.ISOCHRONIC_TONE
        lifecycleScope.launch { startSessionTask(startPlaying, app.audio3.BeatChangeReason.EASE_IN_FROM_SILENCE) }
        mainViewModel.sessionStateLive.value = app.analytics.SessionState.PLAYING
        mainViewModel.playPauseIconLive.value = app.viewmodel.PlayIconState.PAUSE_ICON
    }

    /** A session that ended by itself leaves the player finished and the bar's button on restart (app.playback.MainEventCollector, out). */
    fun handleMainEvent(event: app.session.PlaybackEvent) {
        if (event !is app.session.FinishedEvent) return
        mainViewModel.sessionStateLive.value = app.analytics.SessionState.IS_FINISHED
        mainViewModel.playPauseIconLive.value = app.viewmodel.PlayIconState.RESTART_ICON
    }

    /** The controls bar's play button (ClickHandler kind 1). */
    fun togglePlayPause() = togglePlayback()

    /** Pauses what plays, or resumes what is paused, or plays an ended session again from its first step, as the play icon shows. */
    fun togglePlayback() {
        if (mainViewModel.playPauseIconLive.value == app.viewmodel.PlayIconState.RESTART_ICON) return restartFromControls()
        if (mainViewModel.playPauseIconLive.value == app.viewmodel.PlayIconState.PAUSE_ICON) pauseFromControls() else resumeFromControls()
    }

    /** Pauses the beat, the session, the sounds and the sleep timer (the bar's button, the timer manager's first button, the service's media session). */
    fun pauseFromControls() {
        stopAndResetAudio()
        musicService?.nordezaManager?.pause()
        lifecycleScope.launch { app.playback.pauseSessionTask(this@MainActivity) }
        lifecycleScope.launch { pausePlaybackTask() }
        // The breathing voice guide, while it runs, pauses with them (its sound and its time left).
        if (sessionViewModel.voiceSession.value != null) lifecycleScope.launch { sessionViewModel.pauseAmbientSound(sessionViewModel.viewPagerPosition.value ?: 0) }
        mainViewModel.playPauseIconLive.value = app.viewmodel.PlayIconState.PLAY_ICON
    }

    /** The ended session plays again from its first step (the service's restartSession, as the first commit's restart). */
    private fun restartFromControls() {
        lifecycleScope.launch { musicStopCoroutine() }
        mainViewModel.sessionStateLive.value = app.analytics.SessionState.PLAYING
        mainViewModel.playPauseIconLive.value = app.viewmodel.PlayIconState.PAUSE_ICON
    }

    /** Resumes what [pauseFromControls] paused. */
    fun resumeFromControls() {
        refreshPlaybackUi()
        musicService?.nordezaManager?.play()
        musicService?.resumeSession()
        lifecycleScope.launch { app.playback.TimerStateHandler(this@MainActivity).invoke() }
        if (sessionViewModel.voiceSession.value != null) sessionViewModel.resumeAmbientSound(sessionViewModel.viewPagerPosition.value ?: 0)
        mainViewModel.playPauseIconLive.value = app.viewmodel.PlayIconState.PAUSE_ICON
    }

    /**
     * The service's "ACTION_PLAY_PAUSE" broadcasts (its media session's pause and play: the notification's button,
     * media buttons, noisy audio) pause and resume the beat, and hold or run on the sleep timer, as the bar's button does. app.controls.AppBroadcastReceiver
     * kind 4 took them; that merged class is out (the types of its other kinds exist nowhere).
     */
    val playPauseReceiver = object : android.content.BroadcastReceiver() {
        override fun onReceive(context: android.content.Context?, intent: Intent?) {
            when (intent?.getStringExtra("action")) {
                "pauseBroadcast" -> pauseFromControls()
                "playBroadcast" -> resumeFromControls()
            }
        }
    }

    /** The breathing sound [soundName] ("None", "Breathing", "Music", "Bell", "Voice") at [volume] (0..100): the service's breathing player is made for it (app.playback.belreniaPlayback). */
    fun playBellSound(volume: Int, soundName: String) {
        lifecycleScope.launch { app.playback.belreniaPlayback(this@MainActivity, soundName, volume / 100f) }
    }

    /** As [playBellSound], and the sound starts. */
    fun startBelreniaSound(volume: Int, soundName: String) {
        lifecycleScope.launch {
            app.playback.belreniaPlayback(this@MainActivity, soundName, volume / 100f)
            musicService?.belreniaPlayer?.startPlayback()
        }
    }

    fun onSessionPaused() {
        sessionViewModel.isPaused = true
    }

    /** The breathing session's state changed: the service's playback state follows. */
    fun onSessionStateChanged() {
        musicService?.syncPlaybackState()
    }

    /** The breathing page's countdown runs: the activity is in breathing mode. */
    fun updateCountdown() = updateBelreniaUi()

    /** The play controls' play: what was paused resumes. */
    fun handlePlayAction() = refreshPlaybackUi()

    /** A session (audio focus state 3) resumes with the breathing page. */
    fun startMixSync() {
        musicService?.resumeSession()
    }

    suspend fun pauseMusicForFragment() {
        serviceJob.await().pauseIfPlaying()
    }

    /** Outside breathing mode the breathing sounds stop. */
    fun maybeStopAudio() {
        if (!isBelreniaMode) musicService?.stopBelrenia()
    }

    /** After the timer stopped playback: the service picks up from its stopped state. */
    suspend fun resumeAfterTimerFinished() {
        serviceJob.await().recoverFromStoppedState()
    }

    fun resumePlayback() {
        musicService?.resumeIfPaused()
    }

    /**
     * Offers the ad-consent sheet (the onboarding's consent screen, under the tag "AdConsentSheet") once a
     * launch, while the consent is unanswered and privacy options apply to the user.
     */
    fun maybeShowAdConsentSheet() {
        val manager = (generatedComponent() as ActivityComponentImpl).daoProvider.adTrackingManagerProvider.get() as app.consent.AdTrackingManager
        if (manager.consentRecord() != null || !manager.isPrivacyOptionsRequired()) return
        if (supportFragmentManager.findFragmentByTag("AdConsentSheet") != null) return
        if (!manager.consentSheetShown.compareAndSet(false, true)) return
        val sheet = supportFragmentManager.fragmentFactory.instantiate(
            classLoader, "com.project.rbxproject.Onboarding.AdConsentFragment"
        ) as androidx.fragment.app.DialogFragment
        sheet.show(supportFragmentManager, "AdConsentSheet")
    }

    /** The bottom navigation's glow under the selected icon, once set up (null while there is none). */
    var bottomNavHelper: android.support.v4.media.session.p_2? = null

    /** Sheets to open once the user leaves the paywall screens (MainDestinationListener); null when none waits. */
    var pendingSheetRequest: app.playback.PendingSheetRequest? = null

    /** A prompt to show on the next destination change instead of the waiting sheets; null when none waits. */
    var pendingPromptAction: (() -> Any?)? = null

    /** What decides whether a prompt may show now: the review prompt's rules. */
    val promptManager: ReviewPromptManager get() = reviewPromptManager

    fun openPlayerSheet(show: Boolean) = showPlayPageSheet(show)

    fun openTimerSheet() = showTimerSheet()

    /** The library tab is reached again with a session waiting to resume: what was paused resumes. */
    suspend fun resumePendingSession() = resumePlayback()

    /** The destination shows again: the play controls follow what plays. */
    fun refreshDestinationContent() = refreshPlaybackUi()

    /** The post-paywall flow that a paywall visit from onboarding runs when it closes (PaywallCloser). */
    val postPaywallCloseHandler: app.playback2.PlaybackController by lazy {
        app.playback2.PlaybackController(
            sharedPreferencesManager, mixpanelWrapper,
            (generatedComponent() as ActivityComponentImpl).daoProvider.belreniaMixSelectorProvider.get(), null, 0
        )
    }

    /** Whether the playback the post-paywall flow asks for was tracked as started. */
    val progressObserver: player.PlaybackStartTracker by lazy { player.PlaybackStartTracker(this) }

    /**
     * The back handling that the home tab turns on (MainDestinationListener). What it does on back is not
     * in the code, so it is handed to the listener but registered with no dispatcher.
     */
    val backPressedCallback = object : androidx.activity.OnBackPressedCallback(false) {
        override fun handleOnBackPressed() = Unit
    }

    /** A paywall visit from onboarding closed along [closePath] at [closedAt] (MainDestinationListener). */
    suspend fun reportPaywallClosed(closePath: app.home.model.ClosePath, closedAt: Long) = closePaywall(closePath, closedAt)

    companion object {
        private const val ONBOARDING_ACTIVITY = "com.project.rbxproject.Onboarding.OnboardingActivity"

        /** True while MainActivity is resumed (cleared while a purchase flow is out front). */
        @JvmStatic
        var isInForeground: Boolean = false

        @JvmField
        val purchaseSyncInFlight: AtomicBoolean = AtomicBoolean(false)

        @JvmField
        val adsLoaded: AtomicBoolean = AtomicBoolean(false)

        @JvmStatic
        var firstLaunchHandled: Boolean = false

        @JvmStatic
        var ignoreVolumeChange: Boolean = false

        @JvmStatic
        var activeFlag: Boolean = false

        /** The static form of [playMix] with the defaults. */
        @JvmStatic
        fun playMix(activity: MainActivity, mix: app.sound.model.MixWithComponents?) = activity.playMix(mix)

        /** A session's total duration as the controls bar shows it. */
        @JvmStatic
        fun formatDurationString(duration: String): String = duration.trim()

        /** The static form callers use with a defaults mask; the mask picks the default duration. */
        @JvmStatic
        fun showToast(activity: MainActivity, message: String, duration: Long, mask: Int) {
            activity.showToast(message, if (mask and 2 != 0) 2000L else duration)
        }

        /** A restore can start once the store is set up. */
        @JvmStatic
        fun canRestorePurchases(activity: MainActivity): Boolean = Purchases.isConfigured

        /** The static form of [showPremiumGate]; [mask] marks the arguments left to their defaults. */
        @JvmStatic
        fun showPremiumGate(
            activity: MainActivity,
            source: String,
            location: String,
            content_title: String,
            trigger: String?,
            content_id: String?,
            content_type: String?,
            content_goals_string: String?,
            upgradeCopyVariant: String?,
            mask: Int = 0,
        ) = activity.showPremiumGate(source, location, content_title, trigger, content_id, content_type, content_goals_string, upgradeCopyVariant)

        /** The same gate as [showPremiumGate], under the name the locked-components notices use. */
        @JvmStatic
        fun openUpgrade(
            activity: MainActivity,
            source: String,
            location: String,
            content_title: String,
            trigger: String?,
            content_id: String?,
            content_type: String?,
            content_goals_string: String?,
            upgradeCopyVariant: String?,
            mask: Int = 0,
        ) = activity.showPremiumGate(source, location, content_title, trigger, content_id, content_type, content_goals_string, upgradeCopyVariant)

        @JvmStatic
        fun showFeatureMessage(
            activity: MainActivity,
            source: String?,
            detail: String?,
            feature: String?,
            upgradeCopyVariant: String?,
            ctaCopyVariant: String?,
            mask: Int = 0,
        ) = activity.showFeatureMessage(source, detail, feature, upgradeCopyVariant, ctaCopyVariant)
    }

    /** Where the ambient sound downloads stand (the SoundQueue the sound lists read). */
    val soundsDownloadProgress: app.popularity.SoundQueue by lazy {
        (generatedComponent() as ActivityComponentImpl).daoProvider.soundQueueProvider.get() as app.popularity.SoundQueue
    }

    /**
     * Downloads the ambient sounds still missing on the phone ([soundId] alone when given), with
     * the signed links of getAudioDownloadUrls (Storage directly where a link is missing). The
     * sound lists follow it through [soundsDownloadProgress]: preparing, running with the
     * ids still downloading, then idle with the ones that landed. A sound asked for while one
     * runs waits in [queuedDownloads] for the next run; a sound the list shows playing starts
     * once its file landed.
     */
    fun downloadTrack(soundId: String?) {
        val downloads = soundsDownloadProgress.state
        val idle = downloads.value as? app.home.model.IdleDownloads ?: run { soundId?.let { queuedDownloads += it }; return }
        val repository = playbackViewModel.ambientRepository
        val batch = System.currentTimeMillis()
        downloads.value = app.home.model.PreparingDownloads(batch, idle.landedByLastDownload)
        lifecycleScope.launch(kotlinx.coroutines.Dispatchers.IO) {
            val landed = mutableSetOf<String>()
            val failed = mutableSetOf<String>()
            try {
                val missing = soundId?.let { listOf(it) }
                    ?: app.repository.DownloadableFileNamesLoader(repository).load().orEmpty()
                if (missing.isNotEmpty()) {
                    downloads.value = app.home.model.RunningDownloads(batch, missing.toSet(), emptySet(), emptySet())
                    val links = repository.requestSignedUrls(missing).outcomes
                    for (id in missing) {
                        if (repository.resolveSound(id, links).downloadResult.isSuccess) landed += id else failed += id
                        downloads.value = app.home.model.RunningDownloads(batch, missing.toSet() - landed - failed, landed.toSet(), failed.toSet())
                    }
                }
            } catch (e: kotlinx.coroutines.CancellationException) {
                throw e
            } catch (e: Exception) {
                Timber.e(e, "Ambient sound download failed")
            } finally {
                downloads.value = app.home.model.IdleDownloads(landed.toSet())
                lifecycleScope.launch {
                    for (item in playbackViewModel.ambientItems.value.orEmpty().filter { it.isPlaying && it.soundId in landed }) {
                        playAmbient(item.originalPosition, item.soundId!!, app.audio2.VolumeConverter.toVolume(item.progress), item.progress)
                    }
                    queuedDownloads -= landed
                    queuedDownloads.firstOrNull()?.let { queuedDownloads -= it; downloadTrack(it) }
                }
            }
        }
    }

    /** The sounds asked for while a download ran (main thread only). */
    private val queuedDownloads = linkedSetOf<String>()

    /** The beats list the sound screens read (the singleton SoundLibrary); mainActivityResumeTask refreshes it. */
    val resourceManager: app.popularity.SoundLibrary by lazy {
        (generatedComponent() as ActivityComponentImpl).daoProvider.soundLibraryProvider.get() as app.popularity.SoundLibrary
    }
}
