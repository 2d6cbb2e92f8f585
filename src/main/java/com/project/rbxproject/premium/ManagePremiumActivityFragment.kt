/*
 * Runs the manage-premium paywall screen: it inflates the plan binding, hooks the plan cards,
 * promo panel and buttons to ManagePremiumClickListener instances told apart only by an integer,
 * and keeps the chosen plan in step across the scroll view and the purchase bar. Two coroutines in
 * the view lifecycle scope run a state observer and a lifecycle launcher, each given the fragment
 * itself, so they reach binding, selectedPlan and the price fields through its internal members.
 * The chosen plan survives recreation as a saved enum name. Analytics events record when the
 * screen is shown and, on a stop without pro access, how long it has been open since
 * onViewCreated.
 */
package com.project.rbxproject.premium

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.analytics.AnalyticsTracker
import app.analytics.PlanPeriod
import app.copy.PremiumCardCopy
import app.home.model.OnboardingPrefs
import app.premium.ManagePremiumClickListener
import app.premium.ManagePremiumLifecycleLauncher
import app.premium.ManagePremiumStateObserver
import app.premium.continueButton
import app.ui.callbacks.detailView
import app.premium.footerView
import app.premium.monthlyPlanCard
import app.premium.pagerView
import app.premium.planPicker
import app.premium.priceView
import app.premium.primaryButton
import app.premium.promoPanel
import app.premium.retryButton
import app.premium.scrollView
import app.premium.yearlyPlanCard
import app.ui.callbacks.badgeView
import app.ui.callbacks.footerNote
import app.ui.callbacks.subtitleView
import app.ui.callbacks.valueView
import app.premium.PurchaseBarWording
import app.repository.CurrencyFormat
import app.repository.ReceiptStore
import app.repository.SubscriptionRepository2
import app.ui.binding.PremiumPlanBinding
import app.ui.util.CommonUtils
import com.google.android.gms.internal.measurement.f2_2
import com.project.rbxproject.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import java.util.Locale

@AndroidEntryPoint
class ManagePremiumActivityFragment : Hilt_ManagePremiumActivityFragment() {

    @Inject
    lateinit var mixpanelWrapper: AnalyticsTracker

    @Inject
    lateinit var sharedPreferencesManager: OnboardingPrefs

    @Inject
    lateinit var subscriptionRepository: SubscriptionRepository2

    internal var binding: PremiumPlanBinding? = null
    /**
     * Defaults to YEARLY, and onViewCreated replaces it only when saved state holds a matching
     * enum name.
     */
    internal var selectedPlan = PlanPeriod.YEARLY
    private var flagOne = false
    private var flagTwo = false
    private var lastSkuName: String = ""
    private var lastOfferingId: String = ""
    /**
     * Set once in onViewCreated and never reset in onStart, so each onStop measures from view
     * creation, including any time spent in the background.
     */
    private var paywallStartTime: Long = 0L

    // The prices and terms the plan collector (PremiumStateCollector) shows last.
    internal var monthlyPrice: String = ""
    internal var yearlyPrice: String = ""
    internal var useSpecialOffer = false
    internal var hasFreeTrial = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The binding lives from here until onDestroyView clears it, and the next line's non-null
        // assertion relies on that.
        binding = PremiumPlanBinding.inflate(inflater, container)

        val title = binding!!.planPicker.pagerView
        // requireContext is valid here because onCreateView runs only while the fragment is
        // attached.
        title.text = PremiumCardCopy.featuresRowText(requireContext())

        return binding?.root


    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the reference is dropped here, and the safe calls
        // elsewhere then do nothing.
        binding = null
    }

    override fun onStop() {
        // Runs on every stop with the ReceiptStore singleton, whether or not the user has pro
        // access.
        subscriptionRepository.onPaywallState(ReceiptStore.INSTANCE)
        // Integer division truncates, so a start at 10000 ms and a stop at 25500 ms gives 15
        // seconds.
        val timeOnPaywall = (System.currentTimeMillis() - paywallStartTime) / 1000
        // The dismissal event is sent only without pro access, so a stop after access is granted
        // sends nothing.
        if (!subscriptionRepository.hasProAccess()) {
            mixpanelWrapper.trackEventWithProperties(
                "paywall_dismissed", mapOf(
                    "source_screen" to "manage_premium",
                    "time_on_paywall_seconds" to timeOnPaywall
                )
            )
        }
        super.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Only the enum name is saved, and onViewCreated matches it against PlanPeriod.entries, so
        // a name with no match falls back to the current plan.
        outState.putString("theSelectedPremiumType", selectedPlan.name)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        paywallStartTime = System.currentTimeMillis()

        CommonUtils.bindTermsAndPrivacyLinks(
            this,
            binding?.footerView,
            binding?.priceView,
            binding?.retryButton,
            "manage_premium"
        )


        // One instance with index 0 serves both cards' middle areas, and one with index 1 serves
        // both extra areas, so the listener is not told which card was tapped.
        val generalTextClickListener = ManagePremiumClickListener(this, 0)
        val generalTextClickListener2 = ManagePremiumClickListener(this, 1)
        binding?.monthlyPlanCard?.cardMiddle?.setOnClickListener(generalTextClickListener)
        binding?.yearlyPlanCard?.cardMiddle?.setOnClickListener(generalTextClickListener)
        binding?.monthlyPlanCard?.cardExtra?.setOnClickListener(generalTextClickListener2)
        binding?.yearlyPlanCard?.cardExtra?.setOnClickListener(generalTextClickListener2)
        val continueString = getString(R.string.continue_button)
        (binding?.purchaseBar as? SelectedPlanPurchaseBar)?.apply {
            setPlans(
                monthly = PurchaseBarWording(continueString, getString(R.string.pro_disclosure_monthly)),
                yearly = PurchaseBarWording(continueString, getString(R.string.pro_disclosure_yearly)),
                lifetime = null
            )
        }
        // For example, a saved "MONTHLY" restores MONTHLY, while a missing or unknown name keeps
        // selectedPlan, which is YEARLY on a fresh fragment.
        val savedProductIndexNumber: PlanPeriod =
            savedInstanceState?.getString("theSelectedPremiumType")?.let { saved ->
                PlanPeriod.entries.firstOrNull { it.name == saved }
            }
                ?: selectedPlan
        // This runs after setPlans, so the bar already has wording to show for the restored plan.
        setSelectedPlan(savedProductIndexNumber)


        binding?.root?.let { f2_2.o(it, R.dimen._16sdp) }


        // Indices 2 to 5 give each of the four promo panel views its own listener.
        binding?.promoPanel?.let { panel ->
            val promoCodeText = ManagePremiumClickListener(this, 2)
            val applyingPromoCode = ManagePremiumClickListener(this, 3)
            val moreInfoClick = ManagePremiumClickListener(this, 4)
            val triggerButton = ManagePremiumClickListener(this, 5)

            panel.subtitleView.setOnClickListener(promoCodeText)
            panel.valueView.setOnClickListener(applyingPromoCode)
            panel.detailView.setOnClickListener(moreInfoClick)
            panel.badgeView.setOnClickListener(triggerButton)
        }


        binding?.continueButton?.setOnClickListener(ManagePremiumClickListener(this, 6))
        binding?.primaryButton?.setOnClickListener(ManagePremiumClickListener(this, 7))

        // The job is cancelled with the view's lifecycle rather than the fragment's, so it cannot
        // outlive the binding.
        viewLifecycleOwner.lifecycleScope.launch {
            observeManagePremiumState()
        }


        binding?.monthlyPlanCard?.footerNote?.visibility = View.GONE
        binding?.yearlyPlanCard?.footerNote?.visibility = View.GONE

        mixpanelWrapper.trackEventWithProperties(
            "general_premium_shown", mapOf("page" to "Manage Premium Activity")
        )
        // The literal string "null" is used both as the default and when getString returns null,
        // so the event property is never a real null.
        val skuName = sharedPreferencesManager.getString("SKU_NAME", "null") ?: "null"
        val offeringId = subscriptionRepository.offeringId.value
        // The boolean snapshot flag is sent as 1L or 0L.
        val isSnapshot = subscriptionRepository.entitlementSnapshot.value
        mixpanelWrapper.trackEventWithProperties(
            "manage_subscription_shown",
            mapOf(
                "current_sub_type" to skuName,
                "offering_id" to offeringId,
                "from_snapshot" to if (isSnapshot) 1L else 0L
            )
        )

        // This job runs alongside the observer, and launching it second does not make it finish
        // second.
        viewLifecycleOwner.lifecycleScope.launch {
            launchManagePremiumLifecycle()
        }

    }

    /** The plans' prices and terms (ManagePremiumStateObserver) while the view is started. */
    private suspend fun observeManagePremiumState() = ManagePremiumStateObserver(this).observe()

    /** The purchase state (ManagePremiumLifecycleLauncher) while the view is started. */
    private suspend fun launchManagePremiumLifecycle() = ManagePremiumLifecycleLauncher(this).launch()

    /**
     * Updates the field, the scroll view and then the bar, whose setter refreshes its text. It is
     * public so click listeners can switch plans.
     */
    fun setSelectedPlan(plan: PlanPeriod) {
        selectedPlan = plan
        binding?.scrollView?.setSelectedPlan(plan)
        (binding?.purchaseBar as? SelectedPlanPurchaseBar)?.selectedPlan = selectedPlan
    }



    /**
     * The yearlyPrice parameter hides the field of the same name. When isDifferentCurrency is
     * false, the label is yearly_price with the raw price. Otherwise it is yearly_price_converted,
     * with the price normalized for currencyCode in the default locale first and the raw price
     * second.
     */
    internal fun formatPriceLabel(
        yearlyPrice: String,
        currencyCode: String,
        isDifferentCurrency: Boolean
    ): String {
        val context = requireContext()
        val locale = Locale.getDefault()
        return if (!isDifferentCurrency) {
            context.getString(R.string.yearly_price, yearlyPrice)
        } else {
            context.getString(
                R.string.yearly_price_converted,
                CurrencyFormat.normalizePriceText(yearlyPrice, currencyCode, locale),
                yearlyPrice
            )
        }
    }
}
