/*
 * Shows a special-offer paywall in one of two designs, chosen once per fragment and kept across
 * recreation through the saved-state key. onCreate restores a locked design, and onCreateView
 * either reuses it or builds a new decision under OnboardingRegistry.configLock, then inflates the
 * matching binding. onViewCreated reads the launch arguments, records the experiment activation at
 * most once per process, and logs page-view events. It also starts a countdown from the stored
 * remaining time that closes the page when it ends, and starts price and purchase collectors on
 * the view lifecycle. onDestroyView logs an abandonment event when there is no pro access, stops
 * the timer and re-enables sheet dismissal, so decision and designShown link every stage of the
 * lifecycle.
 */
package com.project.rbxproject.premium

import app.analytics.AnalyticsTracker
import app.analytics.PausableCountDownTimer
import app.analytics.TickingCountdown
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.ui.binding.ScreenSpecialOfferBinding
import app.ui.binding.SpecialOfferOriginalBinding
import com.bumptech.glide.d_2
import com.google.android.gms.internal.measurement.f2_2
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import app.copy.OnboardingRegistry
import app.copy.UpgradeCopyManager
import app.core.NetworkMonitor
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import timber.log.Timber
import model.ForcedFlags
import app.home.model.OnboardingPrefs
import app.home.model.SpecialOfferDesign
import app.home.model.SpecialOfferViewDecision
import app.paywall.SpecialOfferView
import app.popularity.SoundLibrary
import app.premium.SpecialOfferOriginalView
import app.premium.SpecialOfferScreen
import app.premium.SpecialOfferAction
import app.premium.SpecialOfferLifecycleLauncher
import app.premium.SpecialOfferLifecycleLauncher2
import app.premium.SpecialOfferStateObserver
import app.repository.PurchaseState
import app.repository.SubscriptionRepository2
import time.formatRemainingTime
import app.ui.util.CommonUtils
import androidx.navigation.fragment.findNavController

@AndroidEntryPoint
class SpecialOfferActivityFragment : Hilt_SpecialOfferActivityFragment() {
    
    @Inject
    lateinit var sharedPreferencesManager: OnboardingPrefs
    @Inject
    lateinit var mixpanelWrapper: AnalyticsTracker
    /**
     * Created in onViewCreated only when a stored remaining time exists, and reset and dropped in
     * onDestroyView together with the binding.
     */
    private var countdownTimer: TickingCountdown? = null
    internal var isOfferLoaded = false
    internal var isOfferDismissed = false
    /**
     * Set in onViewCreated and read by onDestroyView to report whole seconds spent on the page.
     */
    private var pageOpenTimeMillis: Long = 0L
    @Inject
    lateinit var subscriptionRepository: SubscriptionRepository2
    @Inject
    lateinit var resourceManager: SoundLibrary
    @Inject
    lateinit var navigator: NetworkMonitor
    /**
     * Holds either a SpecialOfferScreen or a SpecialOfferOriginalView and is null outside the
     * view's lifetime, so every use goes through a safe call.
     */
    internal var viewBinding: SpecialOfferView? = null

    /** The connectivity the offer's collectors follow, and the activity they reach, under the names they read. */
    val networkMonitor: NetworkMonitor get() = navigator
    /**
     * Null while the fragment is not attached to an activity.
     */
    val hostActivity get() = activity
    /** Whether [decision] has been locked for this container. */
    private var designShown: Boolean = false
    /**
     * Starts as the current design with two nulls and false, and is always replaced in
     * onCreateView before onViewCreated reads it.
     */
    var decision: SpecialOfferViewDecision =
        SpecialOfferViewDecision(SpecialOfferDesign.CURRENT, null, null, false)
    /**
     * Filled in onViewCreated from MainActivity.selectedSoundIds, and stays empty when the host is
     * another activity.
     */
    var featuredItems: List<*> = emptyList<Any?>()
    /** Where the user came from. Empty when launched without args. */
    var paywallSource: String = ""
    /**
     * Read from the "details" argument and reported as "unknown" in events when blank.
     */
    var paywallSourceDetail: String = ""
    /**
     * Read from the "featureType" argument, and empty when that argument is missing.
     */
    var featureType: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restore the design this container locked to. An unknown value reads as
        // "not locked", and the next onCreateView assigns and locks afresh.
        savedInstanceState?.getString(KEY_DESIGN_SHOWN)?.let { SpecialOfferDesign.findMixTag(it) }?.let {
            // The restored decision carries only the design, with no pin, no assignment and the
            // activation flag off, so onViewCreated records no activation for it.
            decision = SpecialOfferViewDecision(it, null, null, false)
            designShown = true
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Decide the presented design once per container lifetime. After that the
        // saved design wins over today's config.
        val resolvedDecision = if (designShown) {
            // Re-resolves the locked design by its id, which also drops any pin or assignment, so
            // a view re-created from the back stack does not record activation again; an unknown
            // id keeps the current decision as it is.
            SpecialOfferDesign.findMixTag(decision.designShown.id)
                ?.let { SpecialOfferViewDecision(it, null, null, false) }
                ?: decision
        } else run {
            val prefs = sharedPreferencesManager
            // A false resource means not compact. Otherwise the full window is measured in dp: a
            // 1080x2400 px window at density 2.75 is about 392.7x872.7 dp, its smaller side is
            // under 720, and it is compact; 1600x2560 px at density 2.0 is 800x1280 dp and is not
            // compact.
            val compactContainer = if (!resources.getBoolean(R.bool.special_offer_dual_pane)) {
                false
            } else {
                // Any throw here, such as requireActivity on a detached fragment, yields null, and
                // a null size counts as compact.
                val containerSize = runCatching {
                    val windowManager = requireActivity().windowManager
                    // API 30 and above read maximumWindowMetrics; older versions read the real
                    // display size, and both give pixel bounds that are divided by density below.
                    val bounds = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        windowManager.maximumWindowMetrics.bounds
                    } else {
                        val realMetrics = DisplayMetrics()
                        @Suppress("DEPRECATION")
                        windowManager.defaultDisplay.getRealMetrics(realMetrics)
                        Rect(0, 0, realMetrics.widthPixels, realMetrics.heightPixels)
                    }
                    val pxPerDp = resources.displayMetrics.density
                    Pair(bounds.width() / pxPerDp, bounds.height() / pxPerDp)
                }.getOrNull()
                // Unknown size counts as compact; large needs at least 720dp x 960dp.
                containerSize == null ||
                    !(minOf(containerSize.first, containerSize.second) >= 720f &&
                        maxOf(containerSize.first, containerSize.second) >= 960f)
            }
            // Read outside the lock and passed into the decision along with the other inputs.
            val proAccess = subscriptionRepository.hasProAccess()
            runCatching {
                // The same lock guards the activation block in onViewCreated, so reading and
                // pinning configService cannot interleave with marking
                // OnboardingRegistry.initialized.
                synchronized(OnboardingRegistry.configLock) {
                    val realSpecialOfferAssignment =
                        OnboardingRegistry.configService ?: prefs.specialOfferAssignment
                    val viewDecision = f2_2.e(
                        compactContainer,
                        realSpecialOfferAssignment,
                        OnboardingRegistry.experimentConfig,
                        ForcedFlags(
                            prefs.getBoolean("SPECIAL_OFFER_LAST_FORCE_CURRENT", false),
                            prefs.getBoolean("SPECIAL_OFFER_LAST_FORCE_ORIGINAL", false),
                        ),
                        OnboardingRegistry.initialized ||
                            prefs.getBoolean("SPECIAL_OFFER_ACTIVATION_RECORDED", false),
                        proAccess,
                    )
                    // A new pin is set on configService at once, so later decisions in this
                    // process see it, and the prefs write is handed to
                    // OnboardingRegistry.analyticsLogger as a block.
                    viewDecision.newPin?.let { pin ->
                        OnboardingRegistry.configService = pin
                        OnboardingRegistry.analyticsLogger { prefs.specialOfferAssignment = pin }
                        Timber.d("[SpecialOfferExperiment] pinned $pin")
                    }
                    viewDecision
                }
            }.getOrElse { t ->
                // The visitor gets the current sheet this view without being pinned.
                Timber.w(t, "[SpecialOfferExperiment] decision failed; this view shows the current sheet unmeasured")
                SpecialOfferViewDecision(SpecialOfferDesign.CURRENT, null, null, false)
            }
        }
        // Locking here makes later onCreateView calls on this fragment reuse the design, and lets
        // onSaveInstanceState persist it.
        decision = resolvedDecision
        designShown = true
        val design = resolvedDecision.designShown
        
        // Inflate the layout of the chosen design through its generated ViewBinding.
        val codeViewBinding = when (design) {
            // The when covers both designs, and each wrapper exposes root, design, paywallCopy and
            // bindStaticText, so everything after it is design-agnostic; a new design needs a
            // branch here.
            SpecialOfferDesign.CURRENT -> SpecialOfferScreen(ScreenSpecialOfferBinding.inflate(inflater, container, false))
            SpecialOfferDesign.ORIGINAL -> SpecialOfferOriginalView(SpecialOfferOriginalBinding.inflate(inflater, container, false))
        }
        viewBinding = codeViewBinding
        // The copy is chosen from the wrapper's design and assigned before bindStaticText runs;
        // upgradeCopyVariant later reads its currentVariantId.
        val copy = UpgradeCopyManager.resolveCopy(requireContext(), codeViewBinding.design)
        codeViewBinding.paywallCopy = copy
        codeViewBinding.bindStaticText()
        
        return codeViewBinding.root
    }
    override fun onDestroy() { super.onDestroy() }
    
    override fun onDestroyView() {
        subscriptionRepository.setPaywallState(app.repository.ReceiptStore.INSTANCE)
        // Fire abandonment event only when the visitor closes without purchasing.
        val deltaSeconds = (System.currentTimeMillis() - pageOpenTimeMillis) / 1000L
        // A configuration change such as rotation is not counted; when activity is already null
        // the check is not true, so the event still fires.
        val abandoned = !subscriptionRepository.hasProAccess() && activity?.isChangingConfigurations != true
        if (abandoned) {
            // upgradeCopyVariant is read here, before viewBinding is cleared below, so it reports
            // the shown view's variant rather than "bundled".
            mixpanelWrapper.trackEventWithProperties(
                "paywall_dismissed",
                mapOf(
                    "source_screen" to "special_offer",
                    "time_on_paywall_seconds" to deltaSeconds,
                    "paywall_source" to paywallSource.ifBlank { "unknown" },
                    "paywall_variant" to "special_offer",
                    "offer_design" to decision.designShown.id,
                    "upgrade_copy_variant" to upgradeCopyVariant,
                )
            )
        }
        // Reset before the reference is dropped, so a ticking timer is not just abandoned.
        countdownTimer?.reset()
        countdownTimer = null
        // Allow the activity's sheet to be dismissed again once this page is gone.
        (activity as? MainActivity)?.setDismissEnabled(true)
        viewBinding = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Written only once a design is locked, and read back by onCreate under the same key.
        if (designShown) outState.putString(KEY_DESIGN_SHOWN, decision.designShown.id)
    }

    override fun onStart() { super.onStart() }
    override fun onStop() {
        super.onStop()

    }

    /**
     * Shows the loading state until both prices are non-empty: a primary of "4.99" with an empty
     * secondary keeps loading on. The three collectors in onViewCreated call it on each emission,
     * and the outcome depends only on the prices.
     */
    private fun refreshSubmitState() {
        val primary = subscriptionRepository.primaryPrice.value
        val secondary = subscriptionRepository.secondaryPrice.value
        val priceReady = primary.isNotEmpty() && secondary.isNotEmpty()
        viewBinding?.setLoadingState(!priceReady)
    }

    
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        // Marks the start of the visit for the time_on_paywall_seconds value logged in
        // onDestroyView.
        pageOpenTimeMillis = System.currentTimeMillis()
        // Clear the flag so this offer is not shown again.
        
        sharedPreferencesManager.putBoolean("NEED_TO_SHOW_SPECIAL_OFFER", false)
        
        // Missing keys fall back to empty strings, which the events below report as "unknown".
        arguments?.let { args ->
            paywallSource = args.getString("view", "")
            paywallSourceDetail = args.getString("details", "")
            featureType = args.getString("featureType", "")
        }

        // Record the experiment activation once per process for measured decisions.
        if (decision.recordActivation) {
            decision.assignment?.let { assignment ->
                runCatching {
                    synchronized(OnboardingRegistry.configLock) {
                        if (!OnboardingRegistry.initialized) {
                            OnboardingRegistry.initialized = true
                            mixpanelWrapper.registerSuperProperties(
                                mapOf("exp_special_offer" to assignment.variantId)
                            )
                            mixpanelWrapper.trackEventWithProperties(
                                "special_offer_assigned",
                                mapOf(
                                    "variant_id" to assignment.variantId,
                                    "arm" to assignment.design.id,
                                )
                            )
                            mixpanelWrapper.trackEventWithProperties(
                                "experiment_exposure",
                                mapOf(
                                    "experiment_name" to "special_offer",
                                    "variant_id" to assignment.variantId,
                                    "exposure_surface" to "special_offer",
                                )
                            )
                            // The persisted flag also counts as recorded in onCreateView's
                            // decision, after the process restarts; failures in this block are
                            // only logged.
                            val prefs = sharedPreferencesManager
                            OnboardingRegistry.analyticsLogger {
                                prefs.putBoolean("SPECIAL_OFFER_ACTIVATION_RECORDED", true)
                            }
                        }
                    }
                }
                    .onFailure { Timber.w(it, "[SpecialOfferExperiment] activation not recorded") }
            }
        }
        // `from_snapshot` is sent as 1 or 0.
        mixpanelWrapper.trackEventWithProperties(
            "subscription_page_view",
            mapOf(
                "source_screen" to SpecialOfferActivityFragment::class.java.simpleName,
                "paywall_source" to paywallSource.ifBlank { "unknown" },
                "paywall_source_detail" to paywallSourceDetail.ifBlank { "unknown" },
                "paywall_variant" to "special_offer",
                "offering_id" to subscriptionRepository.offeringId.value,
                "from_snapshot" to if (subscriptionRepository.fromSnapshot.value) 1L else 0L,
                "offer_design" to decision.designShown.id,
                "upgrade_copy_variant" to upgradeCopyVariant,
            )
        )

        mixpanelWrapper.trackEventWithProperties(
            "general_premium_shown",
            mapOf(
                "page" to "Special Offer Activity",
                "offer_design" to decision.designShown.id,
            )
        )

        // Get featured items (Activity only)
        val mainActivity = activity as? MainActivity
        // Falls back to an empty list when the host is not MainActivity.
        featuredItems = mainActivity?.selectedSoundIds ?: emptyList<Any?>()
        // Close the offer from the exit button.
        viewBinding?.exitButton?.setOnClickListener {
            // Closes the page through the same path used by the countdown's finish and by
            // showOfferUnavailable.
            dismissAndPop()
        }
        viewBinding?.loadBenefitImages(resourceManager)

        val termsOfUse = viewBinding?.termsOfUse
        val privacyPolicy = viewBinding?.privacyPolicy
        val restorePurchaseButton = viewBinding?.restorePurchaseButton
        CommonUtils.bindTermsAndPrivacyLinks(this, termsOfUse, privacyPolicy, restorePurchaseButton, "special_offer")

        // Underline the restore-purchases link.
        viewBinding?.restorePurchaseButton?.run {
            // The span covers the whole current text, from 0 to its length, with no span flags.
            val underlined = SpannableString(text).apply {
                setSpan(UnderlineSpan(), 0, length, 0)
            }
            text = underlined
        }

        viewBinding?.let { binding ->
            val onTap = {
                SpecialOfferAction(this, 1).invoke()
            }
            // Each tap builds a new SpecialOfferAction for this fragment and invokes it.
            binding.lottiePremiumButton.setOnClickListener { onTap() }
        }
        
        // Read stored time remaining from SharedPreferences. If it is not there, the countdown stays hidden.
        val timeRemaining = sharedPreferencesManager.timeRemaining
        if (timeRemaining != null) {
            // Calculate the total milliseconds from the stored hours, minutes and seconds.
            val storedMillis = (timeRemaining.first * 3600L + timeRemaining.second * 60L + timeRemaining.third) * 1000L
            
            // Shows the starting value right away, before the timer's first tick.
            updateCountdown(storedMillis)
            // Each tick re-renders the countdown, and the finish callback closes the page.
            val timer = TickingCountdown(
                storedMillis,
                { remainingMillis -> updateCountdown(remainingMillis) },
                { dismissAndPop() },
            )
            countdownTimer = timer
            // The state is reset and the start time stamped before the timer starts, and any
            // earlier countdown is cancelled, so only one runs; it starts from
            // timer.remainingMillis.
            timer.isFinished = false
            timer.isPaused = false
            timer.startedAtMillis = System.currentTimeMillis()
            timer.countDownTimer?.cancel()
            timer.countDownTimer = PausableCountDownTimer(timer, timer.remainingMillis).start()
        } else {
            // No stored timing yet; keep the countdown container hidden.
            viewBinding?.countdownContainer?.let { 
                // INVISIBLE keeps the container's layout space while hiding it.
                it.visibility = View.INVISIBLE 
            }
        }
        
        // Disable dismissal of the activity's sheet while this page is open.
        (activity as? MainActivity)?.setDismissEnabled(false)

        // Each collector runs on the view lifecycle scope and is cancelled when the view is
        // destroyed, so none outlives the binding.
        viewLifecycleOwner.lifecycleScope.launch { subscriptionRepository.primaryPrice.collect { refreshSubmitState() } }
        viewLifecycleOwner.lifecycleScope.launch { subscriptionRepository.secondaryPrice.collect { refreshSubmitState() } }
        viewLifecycleOwner.lifecycleScope.launch { subscriptionRepository.purchaseState.collect { refreshSubmitState() } }
        // The offer's prices, whether it can be shown, and the purchase state (app.premium's SpecialOffer* collectors).
        viewLifecycleOwner.lifecycleScope.launch { SpecialOfferLifecycleLauncher(this@SpecialOfferActivityFragment).launch() }
        // This launcher is passed directly as the coroutine block rather than called inside a
        // lambda.
        viewLifecycleOwner.lifecycleScope.launch(block = SpecialOfferLifecycleLauncher2(this))
        viewLifecycleOwner.lifecycleScope.launch { SpecialOfferStateObserver(this@SpecialOfferActivityFragment).observe() }
        viewLifecycleOwner.lifecycleScope.launch { subscriptionRepository.purchaseState.collect { state ->
            when (state) {
                is PurchaseState.Success -> {
                    // Success and Error are each reset after being seen, and any other state
                    // passes through unchanged.
                    subscriptionRepository.resetPurchaseState()
                    
                }
                is PurchaseState.Error -> {
                    subscriptionRepository.resetPurchaseState()
                }
                else -> Unit
            }
        } }
    }
    
    fun dismissAndPop() {
        // findNavController throws when the fragment is not hosted by a NavHostFragment.
        val controller = findNavController()
        val mainActivity = activity as? MainActivity
        if (mainActivity != null) {
            // Flag the pending pop on the activity while it runs.
            mainActivity.isPopPending = true
            controller.popBackStack()
            mainActivity.mainHandler.post { mainActivity.isPopPending = false }
            return
        }
        // Hosts other than MainActivity get a plain pop with no pending flag.
        controller.popBackStack()
    }
    
    fun updateCountdown(millisUntilFinished: Long) {
        // Splits milliseconds into parts: 3,930,000 ms is 3930 s, which is 1 h, (3930 % 3600) / 60
        // = 5 min and 30 s.
        val totalSeconds = millisUntilFinished / 1000
        val seconds = totalSeconds % 60
        val minutes = (totalSeconds % 3600) / 60
        val hours = totalSeconds / 3600
        val timeRemaining = Triple(hours, minutes, seconds)
        
        // Format the remaining time for display.
        val formattedTime = timeRemaining.formatRemainingTime(resources)

        viewBinding?.let { binding ->
            // Update the view only if the text actually changed.
            if (formattedTime != binding.lastRemainingTime) {
                binding.lastRemainingTime = formattedTime
                binding.showCountdown(formattedTime)
            }
        }
    }
    
    /** Upgrade copy variant reported with the paywall events; "bundled" without a view. */
    val upgradeCopyVariant: String
        get() = viewBinding?.let { it.paywallCopy.currentVariantId() } ?: "bundled"


    /**
     * Holds the saved-state key and a static entry point that receives a fragment.
     */
    companion object {
        /** Saved key for the design this container locked to (see onCreate). */
        private const val KEY_DESIGN_SHOWN = "special_offer_design_shown"

        /** The offer cannot be priced (offline with no stored prices, or no offer package): the page says so and closes. */
        @JvmStatic
        fun showOfferUnavailable(fragment: SpecialOfferActivityFragment) {
            (fragment.activity as? MainActivity)?.showToast(fragment.getString(R.string.special_offer_unavailable), 2000L)
            // The toast appears only when the host is MainActivity, but the page is popped in
            // every case.
            fragment.dismissAndPop()
        }
    }
}
