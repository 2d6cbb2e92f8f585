package com.project.rbxproject.premium

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics.AnalyticsTracker
import app.analytics.PlanPeriod
import app.copy.CopyScreen
import app.copy.PaywallCopy
import app.copy.UpgradeCopyManager
import app.core.NetworkMonitor
import app.home.model.OnboardingPrefs
import app.home.model.TermsState
import app.premium.AutoScrollCoroutine
import app.premium.DerivedCardFigures
import app.premium.PremiumClickListener
import app.premium.PremiumCombinedLauncher
import app.premium.PremiumFlowLauncher
import app.premium.PremiumStateLauncher
import app.premium.PricingData
import app.premium.observePrices
import app.repository.SubscriptionRepository2
import app.ui.callbacks.hintText
import app.ui.callbacks.valueText
import app.util.MultiTypeHolder
import com.bumptech.glide.d_2
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.revenuecat.purchases.Package
import kotlinx.coroutines.launch
import pricing.PriceInfo

/**
 * The paywall (planPickerFragment): the plans with their prices, the purchase bar and a few questions. Prices, the
 * purchase state and the connection reach it through app.premium's collectors (PaywallCollector).
 */
class PremiumActivityFragment : Hilt_PremiumActivityFragment() {
    lateinit var mixpanelWrapper: AnalyticsTracker
    lateinit var sharedPreferencesManager: OnboardingPrefs
    lateinit var subscriptionRepository: SubscriptionRepository2
    lateinit var analyticsHelper: NetworkMonitor

    /** Non-null only between onCreateView and onDestroyView. */
    var binding: PremiumActivityBinding? = null
    lateinit var paywallCopy: PaywallCopy
    lateinit var ctaCopy: MultiTypeHolder

    /** The last per-week figures and saving; rebound when the trial state changes. */
    var pricing: DerivedCardFigures? = null

    /** Once-only guards: the prices event, then the paywall impression. */
    var hasPendingPurchase = false
    var isPurchaseInProgress = false
    var trialState: TermsState = TermsState.TERMS_UNKNOWN
    var selectedPlan: PlanPeriod = PlanPeriod.YEARLY
    var featureList: List<Package> = emptyList()
    var selectedPackage: Package? = null
    var navigationSource: String? = null

    /** Where the user met the paywall, as MainActivity.showPremiumGate recorded it. */
    val paywallSource: String? get() = (activity as? MainActivity)?.detailedViewName
    val paywallSourceDetail: String? get() = (activity as? MainActivity)?.cachedLanguage
    val featureType: String? get() = (activity as? MainActivity)?.featureName

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = PremiumActivityBinding.inflate(inflater, container)
        // The bundled call-to-action texts: no remote CTA overrides are read by this screen.
        ctaCopy = MultiTypeHolder(emptyMap<Any, Any>())
        paywallCopy = UpgradeCopyManager.resolveCopy(requireContext(), CopyScreen.PREMIUM_TAB)
        bindPaywallCopy()
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        featureList = (activity as? MainActivity)?.selectedSoundIds ?: emptyList()
        val b = binding ?: return
        b.recyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        b.continueButton.setOnClickListener(PremiumClickListener(this, 0))
        b.exitButton.setOnClickListener(PremiumClickListener(this, 1))
        b.promoPanel.questionOne.setOnClickListener(PremiumClickListener(this, 2))
        b.promoPanel.questionTwo.setOnClickListener(PremiumClickListener(this, 3))
        b.promoPanel.questionThree.setOnClickListener(PremiumClickListener(this, 4))
        b.promoPanel.questionFour.setOnClickListener(PremiumClickListener(this, 5))
        for (cards in listOf(b.monthlyPlanCard, b.yearlyPlanCard)) {
            cards.valueText.setOnClickListener(PremiumClickListener(this, 6))
            cards.hintText.setOnClickListener(PremiumClickListener(this, 7))
            cards.cardTop.setOnClickListener(PremiumClickListener(this, 8))
        }
        selectPlan(selectedPlan)
        val scope = viewLifecycleOwner.lifecycleScope
        scope.launch { PremiumCombinedLauncher(this@PremiumActivityFragment).invoke(this) }
        scope.launch { PremiumFlowLauncher(this@PremiumActivityFragment).invoke(this) }
        scope.launch { PremiumStateLauncher(this@PremiumActivityFragment).invoke(this) }
        scope.launch { AutoScrollCoroutine(this@PremiumActivityFragment).scrollLoop(this) }
        scope.launch { observePrices(this@PremiumActivityFragment) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /** Keeps the per-week figures; the plan lines show the saving when there is one. */
    fun bindPricing(figures: DerivedCardFigures) {
        pricing = figures
        val saving = figures.savePercent?.let { getString(R.string.discount_label, it) }
        binding?.yearlyPlanCard?.hintText?.contentDescription = saving
    }

    /** The purchase button's wording for the current trial state, before the prices come. */
    fun bindPaywallCopy() {
        binding?.continueButton?.text = d_2.monthlyButtonText(requireContext(), paywallCopy, trialState)
    }

    fun setFaqVisible(visible: Boolean) {
        binding?.promoPanel?.root?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun selectPlan(plan: PlanPeriod) {
        selectedPlan = plan
        val b = binding ?: return
        b.purchaseBar.selectedPlan = plan
        for (cards in listOf(b.monthlyPlanCard, b.yearlyPlanCard)) {
            cards.valueText.isSelected = plan == PlanPeriod.MONTHLY
            cards.hintText.isSelected = plan == PlanPeriod.YEARLY
            cards.cardTop.isChecked = plan == PlanPeriod.LIFETIME
        }
    }

    fun trackPlanSelected() {
        mixpanelWrapper.trackEventWithProperties("paywall_plan_selected", mapOf(
            "plan" to d_2.getPlanName(selectedPlan),
            "source_screen" to "premium_activity",
            "offering_id" to subscriptionRepository.offeringId.value
        ))
    }

    fun showPurchaseError(error: String) {
        mixpanelWrapper.trackEventWithProperties("purchase_error", mapOf(
            "error_message" to error,
            "upgrade_copy_variant" to paywallCopy.currentVariantId()
        ))
        (activity as? MainActivity)?.fetchCustomerInfo()
        (activity as? MainActivity)?.showToast(getString(R.string.subscriptionFetchFailed))
    }

    /** The trial days fall back to 7 when the store gave none; the raw value goes along too. */
    fun buildPriceInfo(currencyCode: String, yearlyPrice: String): PriceInfo {
        val trial = subscriptionRepository.trialDays.value
        return PriceInfo(currencyCode, yearlyPrice, trial ?: 7, trial)
    }

    companion object {
        /** Unknown until both prices are known; then a trial exactly when the yearly plan offers one. */
        fun resolveTrialState(data: PricingData): TermsState = when {
            data.monthlyPrice.isBlank() || data.yearlyPrice.isBlank() -> TermsState.TERMS_UNKNOWN
            data.isYearlyFreeTrialAvailable -> TermsState.TRIAL
            else -> TermsState.NO_TRIAL
        }
    }
}
