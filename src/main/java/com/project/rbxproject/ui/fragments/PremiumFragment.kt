/*
 * Shows a subscription paywall with two copies of the monthly, yearly and lifetime plan cards, a
 * horizontal list of title and description items, and two purchase buttons, and reports what the
 * user does to the analytics tracker. onCreateView inflates the binding and resolves the paywall
 * and CTA copy. onViewCreated then restores the selected plan, wires the click listeners, starts
 * the coroutines and calls updatePlanUi; prices arrive later through updatePrices. selectedPlan is
 * the shared state that drives card highlighting, button text, package matching and analytics, and
 * binding is null outside the view's lifetime, so every view access is null-safe. paywallCopy must
 * be set in onCreateView before onViewCreated or onDestroyView read it.
 */
package com.project.rbxproject.ui.fragments

import app.analytics.AnalyticsTracker
import app.analytics.PlanPeriod
import app.premium.BillingLineChoice
import app.callbacks2.MultiFunction
import app.copy.CardLabel
import app.copy.CopyScreen
import app.copy.OfferTokenType
import app.copy.PremiumCardCopy
import app.copy.UpgradeCopyManager
import app.copy.WordingBuilder
import app.util.MultiTypeHolder
import app.ui.binding.SettingsBinding
import labels.PaywallCopyLabels
import app.home.model.TermsState
import app.core.NetworkMonitor
import app.copy.PaywallCopy
import app.ui.callbacks.DerivedCardFigures
import app.ui.callbacks.PremiumCarouselAutoScroll
import app.ui.callbacks.PremiumClickListener
import app.ui.callbacks.premiumCoroutine
import app.ui.callbacks.PremiumLifecycleCollector
import app.ui.callbacks.runPremiumLifecycle
import app.ui.callbacks.PricingData
import app.ui.callbacks.*
import pricing.PriceInfo
import purchase.PackageMatcher
import app.repository.SubscriptionRepository
import app.repository.SubscriptionRepositoryImpl
import app.onboarding2.ReviewAdapter
import app.onboarding2.ReviewObject
import tabs.PremiumTabFragment
import pairs.ExceptionUtils
import app.ui.util.CommonUtils
import android.content.Context
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.d_2
import com.bumptech.glide.getVariantId
import com.bumptech.glide.getYearlyButtonText
import com.bumptech.glide.getYearlyLineText
import com.google.android.gms.internal.measurement.f2_2
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Hilt injects the tracker and repository through the generated base class, so both are only
 * usable once injection has run before onCreateView. Several methods cast subscriptionRepository
 * to SubscriptionRepositoryImpl to read its state values, so binding any other implementation
 * would make those casts throw ClassCastException.
 */
@AndroidEntryPoint
class PremiumFragment : Hilt_PremiumFragment(), PremiumTabFragment {

    /**
     * Holds the view binding; it is set in onCreateView and nulled at the end of onDestroyView,
     * which is why all access goes through safe calls.
     */
    var binding: SettingsBinding? = null
    lateinit var navigationHelper: NetworkMonitor

    //RevenueCat
    @Inject
    lateinit var subscriptionRepository: SubscriptionRepository
    /**
     * Packages cached from MainActivity.selectedSoundIds in onViewCreated and refreshed on each
     * purchase tap; it is the fallback when the activity is missing.
     */
    var packages: List<com.revenuecat.purchases.Package> = emptyList()
    /**
     * Set only after PackageMatcher finds a package for the selected plan, so it keeps the last
     * successful match if a later tap fails.
     */
    var selectedPackage: com.revenuecat.purchases.Package? = null
    var hasTrackedView: Boolean = false
    var isPaused = false

    @Inject
    lateinit var mixpanelWrapper: AnalyticsTracker

    /**
     * YEARLY is the default whenever no saved plan name is found in onViewCreated.
     */
    var selectedPlan: PlanPeriod = PlanPeriod.YEARLY

    lateinit var paywallCopy: PaywallCopy

    /**
     * Initialised in onCreateView with either the CTA overrides or an empty map, and read when the
     * yearly button text and the purchase CTA are built.
     */
    lateinit var ctaCopy: MultiTypeHolder
    /**
     * Last figures passed to updatePrices, kept even when some of their amounts are empty.
     */
    var lastPriceUpdate: DerivedCardFigures? = null

    //Analytics
    var viewStartTime: Long = 0L
    /**
     * Counts plan selections since onViewCreated reset it, and is sent in the dismissal event from
     * onDestroyView.
     */
    var planSelectionCount: Int = 0
    /**
     * Decides whether purchase analytics report "top" or "bottom" as the button location.
     */
    var isTopButton = true
    /**
     * When non-null, this text wins over the computed billing line in selectLifetimePlan.
     */
    var cachedButtonText: String? = null

    // MARK: Yearly button label, resolved once in onViewCreated.
    var priceText: String = ""
    /**
     * Both disclaimers are read from string resources in onViewCreated; the yearly selection shows
     * trialDisclaimer and the monthly selection shows monthlyDisclaimer.
     */
    var trialDisclaimer: String = ""
    var monthlyDisclaimer: String = ""

    // MARK: Trial state of the shown prices; TERMS_UNKNOWN until a price update sets it.
    var trialState: TermsState = TermsState.TERMS_UNKNOWN

    //Review Adapter code
    var planAdapter: ReviewAdapter? = null

    /**
     * Handle of the carousel auto-scroll coroutine; it is cancelled before a relaunch and in
     * onDestroyView, so at most one runs per fragment.
     */
    var loadJob: Job? = null

    //MARK: Publishing events to handle user feedback
    fun trackPlanSelected() {

        // The count goes up before the event is built, so the first selection is counted as 1. The
        // repository timing, product, offering and snapshot values are read at the moment of the
        // tap.
        planSelectionCount++
        val params = d_2.buildPurchaseParams(
            selectedPlan,
            "premium",
            (subscriptionRepository as SubscriptionRepositoryImpl).offeringsRequestTimeMs.value,
            (subscriptionRepository as SubscriptionRepositoryImpl).entitlementCheckTimeMs.value,
            (subscriptionRepository as SubscriptionRepositoryImpl).offeringsFetchTimeMs.value,
            (subscriptionRepository as SubscriptionRepositoryImpl).productId.value,
            (subscriptionRepository as SubscriptionRepositoryImpl).offeringId.value,
            (subscriptionRepository as SubscriptionRepositoryImpl).pricesFromSnapshot.value
        )
        mixpanelWrapper.trackEventWithProperties("paywall_plan_selected", params)
    }

    /**
     * Both card layouts hold the same three plan cards, so each plan period maps to two (card,
     * content) pairs and both copies are restyled together.
     */
    fun highlightPlanCard(type: PlanPeriod) {
        // The selected drawable becomes null when the fragment is detached, while the unselected
        // one uses requireContext, which throws in that case.
        val selectedBg = context?.let {
            AppCompatResources.getDrawable(it, R.drawable.select_box_background)
        }

        val unselectedBg = AppCompatResources.getDrawable(requireContext(), R.drawable.search_background)

        val authorMap = mapOf(
            PlanPeriod.MONTHLY to listOf(
                binding?.cardviewLayout?.monthlyCard to  binding?.cardviewLayout?.monthlyContent,
                binding?.cardviewLayout2?.monthlyCard to  binding?.cardviewLayout2?.monthlyContent
            ),
            PlanPeriod.YEARLY to listOf(
                binding?.cardviewLayout?.yearlyCard to  binding?.cardviewLayout?.yearlyContent,
                binding?.cardviewLayout2?.yearlyCard to  binding?.cardviewLayout2?.yearlyContent
            ),
            PlanPeriod.LIFETIME to listOf(
                binding?.cardviewLayout?.lifetimeCard to  binding?.cardviewLayout?.lifetimeContent,
                binding?.cardviewLayout2?.lifetimeCard to  binding?.cardviewLayout2?.lifetimeContent
            )
        )

        // Every container is made transparent and only the inner content view carries the state:
        // for example with type YEARLY, both yearly contents get the selected drawable and the
        // four monthly and lifetime contents get the unselected one.
        authorMap.forEach { (item, views) ->

            val isSelected = item == type

            views.forEach {
                val container = it.first
                val inner = it.second

                container?.setCardBackgroundColor(Color.TRANSPARENT)

                inner?.background = if (isSelected) {
                    selectedBg
                } else{
                    unselectedBg
                }
            }
        }
    }

    // MARK: - Lifecycle

    /**
     * Inflates the layout, sets up the CTA copy and the features text, and applies the paywall copy.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment framework attaches the returned view itself.
        val frag = inflater.inflate(R.layout.settings, container, false)
        binding = SettingsBinding.bind(frag)

        // The CTA overrides apply only when PremiumCardCopy reports them enabled for this context;
        // otherwise an empty map leaves the default CTA wording in place.
        ctaCopy = MultiTypeHolder(
            if (PremiumCardCopy.isCtaCopyEnabled(requireContext())) PremiumCardCopy.ctaCopyOverrides else emptyMap()
        )

        binding?.premiumFeaturesIncludedLayout?.featuresText?.let { element ->
            element.text = PremiumCardCopy.featuresRowText(requireContext())
        }

        // paywallCopy must be assigned before applyCopy and before onViewCreated and onDestroyView
        // call currentVariantId, or the lateinit access throws.
        paywallCopy = UpgradeCopyManager.resolveCopy(requireContext(), CopyScreen.PREMIUM_TAB)
        applyCopy()

        return binding?.root
    }

    override fun onDestroyView() {
        // Whole seconds on screen, measured from the viewStartTime set in onViewCreated; for
        // example 12,900 ms becomes 12 because of integer division.
        val timeOnScreen = (System.currentTimeMillis() - viewStartTime) / 1000

        // The dismissal event is sent only for users without pro access, and it is sent before
        // super.onDestroyView while binding and paywallCopy are still available.
        if (!(subscriptionRepository as SubscriptionRepositoryImpl).hasProAccess()) {
            mixpanelWrapper.trackEventWithProperties("paywall_dismissed", mapOf(
                "source_screen" to "premium",
                "time_on_paywall_seconds" to timeOnScreen,
                "upgrade_copy_variant" to paywallCopy.currentVariantId()
            ) + d_2.buildPlanSelectionParams(selectedPlan, planSelectionCount, "navigation"))
        }

        super.onDestroyView()

        // Detaching the adapter and dropping planAdapter lets the RecyclerView and its items be
        // released along with the destroyed view.
        binding?.switchTwo?.adapter = null
        planAdapter = null

        // This coroutine runs in its own Main scope rather than the view lifecycle scope, so it
        // has to be cancelled here explicitly.
        loadJob?.cancel()

        // Clearing binding last keeps the earlier steps able to reach the views; any later call
        // from a coroutine or listener then falls through the safe calls.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // The screen-view event is sent on every resume, including returns from another screen or
        // from the background.
        ExceptionUtils.trackEvent("screen_name", "premium",
            mixpanelWrapper, "screen_viewed")
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The per-view analytics state is reset here because the fragment instance can outlive
        // several views, for example across tab switches.
        viewStartTime = System.currentTimeMillis()
        hasTrackedView = false
        isPaused = false
        planSelectionCount = 0

        // Check if we have a saved plan
        selectedPlan = savedInstanceState?.getString("theSelectedPremiumType")?.let { savedName ->
            PlanPeriod.entries.find { it.name == savedName }
        } ?: selectedPlan

        mixpanelWrapper.trackEvent("premium_fragment")

        // from_snapshot is sent as 1L or 0L rather than a boolean.
        mixpanelWrapper.trackEventWithProperties("subscription_page_view", mapOf(
            "source_screen" to "PremiumFragment",
            "offering_id" to (subscriptionRepository as SubscriptionRepositoryImpl).offeringId.value,
            "from_snapshot" to if ((subscriptionRepository as SubscriptionRepositoryImpl).pricesFromSnapshot.value) 1L else 0L,
            "upgrade_copy_variant" to paywallCopy.currentVariantId()
        ))

        // The packages come from MainActivity when the host is one; otherwise an empty list is
        // cached and onPurchaseClicked will report the empty case.
        val packages = (activity as? MainActivity)?.selectedSoundIds ?: listOf()

        this.packages = packages

        // Initialize adapter and RecyclerView
        planAdapter = ReviewAdapter(listOf(
            ReviewObject(getString(R.string.extra_4_title), resources.getString(R.string.extra_4_desc)),
            ReviewObject(getString(R.string.extra_5_title), resources.getString(R.string.extra_5_desc)),
            ReviewObject(getString(R.string.extra_6_title), resources.getString(R.string.extra_6_desc)),
            ReviewObject(getString(R.string.extra_7_title), resources.getString(R.string.extra_7_desc)),
            ReviewObject(getString(R.string.extra_11_title), resources.getString(R.string.extra_11_desc)),
            ReviewObject(getString(R.string.extra_12_title), resources.getString(R.string.extra_12_desc)),
            ReviewObject(getString(R.string.extra_2_title), resources.getString(R.string.extra_2_desc)),
            ReviewObject(getString(R.string.extra_8_title), resources.getString(R.string.extra_8_desc)),
            ReviewObject(getString(R.string.extra_10_title), resources.getString(R.string.extra_10_desc)),
            ReviewObject(getString(R.string.extra_3_title), resources.getString(R.string.extra_3_desc)),
        ).toMutableList(), true)

        // Setup RecyclerView
        binding?.switchTwo?.apply {
            // Horizontal and not reversed, so the items scroll left to right.
            layoutManager = LinearLayoutManager(this@PremiumFragment.requireContext(),
                LinearLayoutManager.HORIZONTAL, false)
        }

        // The binding is rebuilt for every view, so the adapter has to be attached again each time
        // the view is created.
        binding?.switchTwo?.adapter = planAdapter

        // Set initial position to middle of list
        binding?.switchTwo?.scrollToPosition(Int.MAX_VALUE / 2)

        loadJob?.cancel()
        // Cancelling first ensures a relaunch never leaves a second auto-scroll running alongside
        // the old one.
        loadJob = CoroutineScope(Dispatchers.Main).launch {
            PremiumCarouselAutoScroll(this@PremiumFragment)
        }

        // Terms of Use and Privacy Policy links
        CommonUtils.bindTermsAndPrivacyLinks(
            this,
            binding?.noteView,
            binding?.footerView,
            binding?.tertiaryButton,
            "premium"
        )

        // These values initialise the buttons and disclaimers before any price is known;
        // selectYearlyPlan reuses priceText and trialDisclaimer whenever yearly is selected again.
        trialDisclaimer = getString(R.string.yearly_disclaimer)
        monthlyDisclaimer = getString(R.string.monthly_disclaimer)
        // Built with TERMS_UNKNOWN and an empty localized price, so this yearly label does not
        // depend on fetched prices or trial eligibility. It is computed once per view.
        priceText = d_2.getYearlyButtonText(requireContext(), paywallCopy, ctaCopy, TermsState.TERMS_UNKNOWN, createPriceInfo(
            (subscriptionRepository as SubscriptionRepositoryImpl).productId.value, "")
        ).toString()

        // The trial banners and feature rows start hidden in both card layouts.
        binding?.cardviewLayout?.trialBanner?.visibility = View.GONE
        binding?.cardviewLayout2?.trialBanner?.visibility = View.GONE
        setFeaturesVisible(false)
        binding?.primaryButton?.text = priceText
        binding?.secondaryButton?.text = priceText
        binding?.titleView?.text = trialDisclaimer
        binding?.subtitleView?.text = trialDisclaimer

        // MARK: Plan selection listeners
        val monthlyListener = PremiumClickListener(this@PremiumFragment, 2)
        // One listener instance is shared by both layouts' cards for the same plan, so a tap on
        // either copy behaves the same.
        val yearlyListener = PremiumClickListener(this@PremiumFragment, 3)
        val lifetimeListener = PremiumClickListener(this@PremiumFragment, 4)

        binding?.cardviewLayout?.monthlyCard?.setOnClickListener(monthlyListener)
        binding?.cardviewLayout2?.monthlyCard?.setOnClickListener(monthlyListener)
        binding?.cardviewLayout?.yearlyCard?.setOnClickListener(yearlyListener)
        binding?.cardviewLayout2?.yearlyCard?.setOnClickListener(yearlyListener)
        binding?.cardviewLayout?.lifetimeCard?.setOnClickListener(lifetimeListener)
        binding?.cardviewLayout2?.lifetimeCard?.setOnClickListener(lifetimeListener)

        // Runs after the defaults above, so the restored plan's highlight, button text and
        // disclaimers replace the initial yearly text.
        updatePlanUi()

        binding?.faqQuestionsLayout?.subtitleView?.setOnClickListener(PremiumClickListener(this@PremiumFragment, 5))

        binding?.faqQuestionsLayout?.valueView?.setOnClickListener(PremiumClickListener(this@PremiumFragment, 6))

        binding?.faqQuestionsLayout?.detailView?.setOnClickListener(PremiumClickListener(this@PremiumFragment, 7))

        binding?.faqQuestionsLayout?.badgeView?.setOnClickListener(PremiumClickListener(this@PremiumFragment, 8))

        // Set button listeners
        binding?.primaryButton?.setOnClickListener(PremiumClickListener(this@PremiumFragment, 0))

        binding?.secondaryButton?.setOnClickListener(PremiumClickListener(this@PremiumFragment, 1))

        ExceptionUtils.trackEvent("page", "Premium Fragment",
            mixpanelWrapper, "general_premium_shown")

        binding?.root?.let {
            // Receives the root view and a dimension resource id.
            f2_2.o(it, R.dimen.star_drawable)
        }

        // All three coroutines run in viewLifecycleOwner.lifecycleScope, so they are cancelled
        // when the view is destroyed, unlike loadJob.
        viewLifecycleOwner.lifecycleScope.launch {
            premiumCoroutine(this@PremiumFragment)
        }

        viewLifecycleOwner.lifecycleScope.launch {
            runPremiumLifecycle()
        }

        viewLifecycleOwner.lifecycleScope.launch {
            PremiumLifecycleCollector(this@PremiumFragment).collect()
        }
    }

    /**
     * Applies the paywall copy for the current trial state to the copy-driven labels.
     */
    fun applyCopy() {
        // Returns without effect when there is no view, for example before onCreateView or after
        // onDestroyView.
        val b = binding ?: return
        // The views are gathered into one PaywallCopyLabels value; the final argument is null
        // here.
        val labels = PaywallCopyLabels(
            b.transformYourStateText,
            b.elevateYourMentalStatesText,
            b.selectAPlanText,
            b.pickAPlanTv,
            b.trustedByTv,
            b.faqTv,
            b.faqQuestionsLayout,
            b.premiumFeaturesIncludedLayout,
            b.upgradeToPremiumSalesPitchLayout,
            b.cardviewLayout,
            b.cardviewLayout2,
            null,
        )

        // The current trialState is passed along, so the copy reflects whatever trial state the
        // fragment holds at call time.
        d_2.bindPaywallViews(labels, paywallCopy, trialState)
    }

    override fun onSaveInstanceState(outState: Bundle) {

        // The key must match the one read in onViewCreated. Storing the enum name means a renamed
        // entry simply fails to match and falls back to the default plan.
        outState.putString("theSelectedPremiumType", selectedPlan.name)
        super.onSaveInstanceState(outState)
    }

    /**
     * Stores the figures and refreshes the per-week lines and save badge on both card layouts; an
     * empty amount leaves the text already shown unchanged.
     */
    fun updatePrices(priceInfo: DerivedCardFigures) {
        lastPriceUpdate = priceInfo

        if (priceInfo.monthlyPerWeekAmount.isNotEmpty()) {
            // resolveWithDefault gets the card label, the trial state, a resource fallback with
            // the amount filled in, and a PRICE token holding the same amount.
            val monthlyPrice = paywallCopy.resolveWithDefault(
                CardLabel.PAYWALL_MONTHLY_PER_WEEK_LINE, trialState,
                getString(R.string.monthly_label_weekly, priceInfo.monthlyPerWeekAmount),
                WordingBuilder.EMPTY.withString(OfferTokenType.PRICE, priceInfo.monthlyPerWeekAmount)
            )
            binding?.cardviewLayout?.monthlyPerWeekText?.text = monthlyPrice
            binding?.cardviewLayout2?.monthlyPerWeekText?.text = monthlyPrice
        }
        if (priceInfo.yearlyPerWeekAmount.isNotEmpty()) {
            val yearlyPrice = paywallCopy.resolveWithDefault(
                CardLabel.PAYWALL_YEARLY_PER_WEEK_LINE, trialState,
                getString(R.string.monthly_label_weekly,
                    priceInfo.yearlyPerWeekAmount),
                WordingBuilder.EMPTY.withString(
                    OfferTokenType.PRICE, priceInfo.yearlyPerWeekAmount)
            )
            binding?.cardviewLayout?.yearlyPerWeekText?.text = yearlyPrice
            binding?.cardviewLayout2?.yearlyPerWeekText?.text = yearlyPrice
        }
        // A non-null savePercent fills the badge, for example 40 as an integer PERCENT token with
        // discount_label as the fallback, and shows it on both layouts.
        priceInfo.savePercent?.let {
            val lifetimePrice = paywallCopy.resolveWithDefault(
                CardLabel.PAYWALL_SAVE_BADGE, trialState,
                getString(R.string.discount_label,
                    it),
                WordingBuilder.EMPTY.withInteger(OfferTokenType.PERCENT, it)
            )

            binding?.cardviewLayout?.saveBadgeText?.text = lifetimePrice
            binding?.cardviewLayout2?.saveBadgeText?.text = lifetimePrice
            binding?.cardviewLayout?.saveBadge?.visibility = View.VISIBLE
            binding?.cardviewLayout2?.saveBadge?.visibility = View.VISIBLE
        } ?: run{
            binding?.cardviewLayout?.saveBadge?.visibility = View.INVISIBLE
            binding?.cardviewLayout2?.saveBadge?.visibility = View.INVISIBLE
        }
    }

    /**
     * Missing trial days fall back to 7 in the third argument while the raw nullable value goes in
     * the fourth; trialDays null gives (id, price, 7, null) and 3 gives (id, price, 3, 3).
     */
    fun createPriceInfo(productId: String, localizedPrice: String): PriceInfo {
        val trial = (subscriptionRepository as SubscriptionRepositoryImpl).trialDays.value
        return PriceInfo(
            productId,
            localizedPrice,
            trial ?: 7,
            trial
        )
    }

    // MARK: - Purchase

    fun onPurchaseClicked() {
        // The activity's current package list is preferred over the cached one, and the result is
        // cached again for later taps.
        val sounds = (activity as? MainActivity)?.selectedSoundIds ?: packages
        packages = sounds

        // An empty list ends the purchase early with an analytics event and a toast; nothing is
        // handed to the activity.
        if (sounds.isEmpty()) {
            showPurchaseError("Package list is empty in premium fragment")
            return
        }

        // PackageMatcher picks a package for selectedPlan from the list; a null result means the
        // offering has no package for that plan.
        val pkg = PackageMatcher.findPackage(selectedPlan, packages, MultiFunction(26))

        if (pkg == null) {
            // show exact failure reason for debugging
            val reason = when (selectedPlan) {
                PlanPeriod.YEARLY -> "annual"
                PlanPeriod.MONTHLY -> "monthly"
                PlanPeriod.LIFETIME -> "lifetime"
            }
            showPurchaseError("No $reason package in the offering, premium fragment")
            return
        }
        selectedPackage = pkg

        val firstHeadlinePrice = (subscriptionRepository as SubscriptionRepositoryImpl).firstHeadlinePrice.value
        val secondHeadlinePrice = (subscriptionRepository as SubscriptionRepositoryImpl).secondHeadlinePrice.value
        // Same branch order as determineTrialState, using the repository values. Both headline
        // prices must be non-blank, then trial eligibility gives TRIAL, snapshot prices with a
        // fetch in flight give TERMS_UNKNOWN, and anything else gives NO_TRIAL. For example, both
        // prices present, not eligible and not from a snapshot gives NO_TRIAL.
        val termsState = if (!firstHeadlinePrice.isBlank() && !secondHeadlinePrice.isBlank()) {
            if ((subscriptionRepository as SubscriptionRepositoryImpl).yearlyTrialEligible.value) {
                TermsState.TRIAL
            } else if ((subscriptionRepository as SubscriptionRepositoryImpl).pricesFromSnapshot.value &&
                (subscriptionRepository as SubscriptionRepositoryImpl).fetchInFlight.value) {
                TermsState.TERMS_UNKNOWN
            } else {
                TermsState.NO_TRIAL
            }
        } else {
            TermsState.TERMS_UNKNOWN
        }

        // The CTA text is built from the second headline price; a null result is reported as
        // "bundled" in the tap event below.
        val ctaText = d_2.getVariantId(
            paywallCopy, ctaCopy, termsState,
            (subscriptionRepository as SubscriptionRepositoryImpl).yearlyTrialEligible.value,
            createPriceInfo(
                (subscriptionRepository as SubscriptionRepositoryImpl).productId.value,
                (subscriptionRepository as SubscriptionRepositoryImpl).secondHeadlinePrice.value,
            )
        )
        (activity as? MainActivity)?.showFeatureMessage("Premium Fragment", "Premium Fragment", "Premium Fragment", paywallCopy.currentVariantId(), ctaText)

        val packageType = when (selectedPlan) {
            PlanPeriod.YEARLY -> "yearly"
            PlanPeriod.MONTHLY -> "monthly"
            PlanPeriod.LIFETIME -> "lifetime"
        }

        val product = pkg.product
        // Product fields are added only when the package has a product. base_plan_id is the part
        // of the product id after the first colon, so "pro:annual" gives "annual" and an id
        // without a colon gives "".
        mixpanelWrapper.trackEventWithProperties("paywall_cta_tapped", buildMap<String, Any> {
            put("package_type", packageType)
            put("source_screen", "premium")
            put("cta_copy_variant", ctaText ?: "bundled")
            put("upgrade_copy_variant", paywallCopy.currentVariantId())
            product?.let {
                put("product_id", it.id)
                put("base_plan_id", it.id.substringAfter(":", ""))
                put("price_micros", it.price.amountMicros)
                put("currency_code", it.price.currencyCode)
                // Reports 1L when any subscription option has a free phase; null options or none
                // with a free phase give 0L.
                put("has_free_trial", if (it.subscriptionOptions?.any { o -> o.freePhase != null } == true) 1L else 0L)
            }
            pkg.presentedOfferingContext?.offeringIdentifier?.let { put("offering_id", it) }
        })

        val buttonLocation = if (isTopButton) "top" else "bottom"
        mixpanelWrapper.trackEventWithProperties("premium_button_clicked", mapOf("sub_type" to packageType, "top_or_bottom_button" to buttonLocation))
        // The button text is read from primaryButton even when the tap came from secondaryButton;
        // both show the same text after updatePlanUi.
        mixpanelWrapper.trackEventWithProperties("general_premium_button_clicked", mapOf(
            Pair("text", binding?.primaryButton?.text.toString()),
            Pair("pro_sub_type", packageType)
        ))

        (activity as? MainActivity)?.purchasePackage(pkg)
    }

    // MARK: - UI Updates
    fun showPurchaseError(error: String) {
        // The detailed error goes only to analytics; the activity is asked to refresh customer
        // info, and the user sees a generic fetch-failed message.
        mixpanelWrapper.trackEventWithProperties("purchase_error", mapOf(
            "error_message" to error,
            "upgrade_copy_variant" to paywallCopy.currentVariantId()
        ))

        (activity as? MainActivity)?.fetchCustomerInfo()

        (activity as? MainActivity)?.showToast(
            getString(R.string.subscriptionFetchFailed)
        )
    }

    /**
     * Routes the current selection to one of the three select functions; the when covers every
     * PlanPeriod entry, so adding an entry stops it compiling until a branch exists.
     */
    fun updatePlanUi() {
        when (selectedPlan) {
            PlanPeriod.MONTHLY -> selectMonthlyPlan()
            PlanPeriod.YEARLY -> selectYearlyPlan()
            PlanPeriod.LIFETIME -> selectLifetimePlan()
        }
    }

    /**
     * Only the yearly selection gives the save badges their active colours; the monthly and
     * lifetime selections switch them back to the muted colours.
     */
    fun selectYearlyPlan() {
        highlightPlanCard(PlanPeriod.YEARLY)
        binding?.primaryButton?.text = priceText
        binding?.secondaryButton?.text = priceText
        binding?.subtitleView?.visibility = View.VISIBLE
        binding?.titleView?.visibility = View.VISIBLE
        binding?.titleView?.text = trialDisclaimer
        binding?.subtitleView?.text = trialDisclaimer
        binding?.cardviewLayout?.saveBadge?.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.save_badge_active))
        binding?.cardviewLayout?.saveBadgeText?.setTextColor(ContextCompat.getColor(requireContext(), R.color.save_badge_active_text))
        binding?.cardviewLayout2?.saveBadge?.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.save_badge_active))
        binding?.cardviewLayout2?.saveBadgeText?.setTextColor(ContextCompat.getColor(requireContext(), R.color.save_badge_active_text))
    }

    /**
     * The button text comes from the paywall copy for the current trialState, with try_name as the
     * fallback and no tokens.
     */
    fun selectMonthlyPlan() {
        highlightPlanCard(PlanPeriod.MONTHLY)
        val monthlyMeta = paywallCopy.resolveWithDefault(
            CardLabel.PAYWALL_MONTHLY_BUTTON, trialState,
            getString(R.string.try_name), WordingBuilder.EMPTY,
        )
        binding?.primaryButton?.text = monthlyMeta
        binding?.secondaryButton?.text = monthlyMeta
        binding?.subtitleView?.visibility = View.VISIBLE
        binding?.titleView?.visibility = View.VISIBLE
        binding?.titleView?.text = monthlyDisclaimer
        binding?.subtitleView?.text = monthlyDisclaimer
        binding?.cardviewLayout?.saveBadge?.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.divider))
        binding?.cardviewLayout?.saveBadgeText?.setTextColor(ContextCompat.getColor(requireContext(), R.color.transparent3_gray))
        binding?.cardviewLayout2?.saveBadge?.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.divider))
        binding?.cardviewLayout2?.saveBadgeText?.setTextColor(ContextCompat.getColor(requireContext(), R.color.transparent3_gray))
    }

    fun selectLifetimePlan() {
        highlightPlanCard(PlanPeriod.LIFETIME)
        val lifetimeMeta = paywallCopy.resolveWithDefault(
            CardLabel.PAYWALL_LIFETIME_BUTTON, trialState,
            getString(R.string.try_name), WordingBuilder.EMPTY,
        )
        binding?.primaryButton?.text = lifetimeMeta
        binding?.secondaryButton?.text = lifetimeMeta
        binding?.subtitleView?.visibility = View.VISIBLE
        binding?.titleView?.visibility = View.VISIBLE
        // cachedButtonText, when set, replaces the computed billing line. Otherwise FOUR_WEEKS
        // chooses the four-week one-time-payment string and any other choice the plain one, each
        // formatted with lifetime_disclaimer.
        val billingLine = cachedButtonText ?: run {
            val introPeriod = getString(R.string.lifetime_disclaimer)
            when ((subscriptionRepository as SubscriptionRepositoryImpl).billingLineChoice.value) {
                BillingLineChoice.FOUR_WEEKS -> getString(R.string.one_time_payment_4_weeks, introPeriod)
                else -> getString(R.string.one_time_payment, introPeriod)
            }
        }
        binding?.titleView?.text = billingLine
        binding?.subtitleView?.text = billingLine
        binding?.cardviewLayout?.saveBadge?.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.divider))
        binding?.cardviewLayout?.saveBadgeText?.setTextColor(ContextCompat.getColor(requireContext(), R.color.transparent3_gray))
        binding?.cardviewLayout2?.saveBadge?.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.divider))
        binding?.cardviewLayout2?.saveBadgeText?.setTextColor(ContextCompat.getColor(requireContext(), R.color.transparent3_gray))
    }

    /**
     * Hiding affects both valueView and rowTwo, but showing only makes valueView visible again, so
     * rowTwo stays hidden after a later call with true.
     */
    fun setFeaturesVisible(visible: Boolean) {
        binding?.faqQuestionsLayout?.let {
            it.valueView.visibility = if (visible) View.VISIBLE else View.GONE
            if (!visible) {
                it.rowTwo.visibility = View.GONE
            }
        }
    }

    /**
     * Scrolls the main ScrollView back to the top; safe to call with no view, since binding is
     * then null.
     */
    override fun scrollToTop() {
        binding?.scrollView?.smoothScrollTo(0, 0)
    }

    override fun onStop() {
        super.onStop()
    }
    companion object {

        /**
         * Returns false when there is no active network or its capabilities cannot be read. The
         * result checks the INTERNET capability only, which says the network claims internet
         * access, not that it was validated.
         */
        fun isNetworkAvailable(context: Context): Boolean {
            val connectivityManager = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val network = connectivityManager.activeNetwork ?: return false
            val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
            return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        }

        /**
         * Pure mapping from pricing data to a trial state, checked in order. Either headline price
         * blank gives TERMS_UNKNOWN first, regardless of trial flags. With both prices, an
         * available yearly trial gives TRIAL, and otherwise snapshot prices with a fetch in flight
         * give TERMS_UNKNOWN. For example, prices present, no trial and a fresh fetch give
         * NO_TRIAL.
         */
        fun determineTrialState(pricingData: PricingData): TermsState {

            return when {
                // Without both headline prices the trial terms can't be known yet.
                pricingData.monthlyPrice.isBlank() || pricingData.yearlyPrice.isBlank() ->
                    TermsState.TERMS_UNKNOWN
                pricingData.isYearlyFreeTrialAvailable -> TermsState.TRIAL
                // Snapshot prices with a fetch still in flight stay unknown.
                else -> if (pricingData.pricesAreFromSnapshot && pricingData.aFetchIsInFlight) {
                    TermsState.TERMS_UNKNOWN
                } else {
                    TermsState.NO_TRIAL
                }
            }
        }
    }

}
