/*
 * Routes values from the paywall's flows through one FlowCollector whose kind number picks the
 * handler. Kind 0 binds the combined card figures. Kind 1 reacts to a restored connection by
 * refreshing customer info and offerings when data is missing. Kind 2 maps purchase state to the
 * spinner, the detail view and the continue button. Any other kind renders PricingData: it sends a
 * prices-rendered event and a paywall impression, each guarded by a fragment flag, builds the
 * purchase-bar sentences and lifetime line through copy resolution, then updates the plan cards,
 * trial footers, FAQ and the selected plan. All mutable state lives on the fragment.
 */
package app.premium

import android.view.View
import app.analytics.PlanPeriod
import app.copy.CardLabel
import app.copy.OfferTokenType
import app.copy.WordingBuilder
import app.home.model.TermsState
import app.repository.CacheStateStore
import app.repository.ErrorResult
import app.repository.PurchaseState
import app.repository.ReceiptStore
import app.repository.SyncStateStore
import app.ui.callbacks.footerNote
import app.ui.callbacks.hintText
import app.ui.callbacks.subtitleText
import app.ui.callbacks.valueText
import app.util2.SharedHelpers
import com.bumptech.glide.d_2
import com.bumptech.glide.getVariantId
import com.bumptech.glide.getYearlyButtonText
import com.bumptech.glide.getYearlyLineText
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.premium.PremiumActivityFragment
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * kind selects the branch in emit and fixes the element type the caller's flow must emit. A
 * mismatched pairing fails with ClassCastException at the cast. observePrices pairs 0 with
 * DerivedCardFigures, and observeNetwork pairs 1 with its Boolean stream.
 */
class PaywallCollector(private val fragment: PremiumActivityFragment, private val kind: Int) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        when (kind) {
            0 -> {
                val pricing = value as DerivedCardFigures
                fragment.bindPricing(pricing)
                Unit
            }
            1 -> {
                // The Boolean is cast but not used. observeNetwork's filter lets only true
                // through, so this check runs once per reconnect.
                value as Boolean
                val f = fragment
                val repo = f.subscriptionRepository
                // Current values are read straight from the repository's state flows instead of
                // being collected.
                val hasPro = repo.hasProFlow.value
                val monthlyText = repo.monthlyPrice.value
                val yearlyText = repo.yearlyPrice.value
                val monthlySnapshot = repo.monthlySnapshotFlow.value
                val yearlySnapshot = repo.yearlySnapshotFlow.value
                val priceSnapshot = repo.priceSnapshotFlow.value

                val hasPrices = (monthlyText.isNotEmpty() && yearlyText.isNotEmpty())
                val hasSnapshotPrices = monthlySnapshot.isNotEmpty() &&
                    yearlySnapshot.isNotEmpty() &&
                    priceSnapshot != null

                // Pro users always refresh; others only while prices or snapshots are missing
                val needsPriceLoad = hasPro || !hasPrices || !hasSnapshotPrices
                // Example: a user without pro has both price texts and both snapshot lists filled,
                // but priceSnapshot is null. hasSnapshotPrices is then false, so needsPriceLoad is
                // true and a reload runs.
                if (needsPriceLoad) {
                    // If the host is not a MainActivity or is detached, as? yields null and only
                    // the customer-info fetch is skipped; refreshOfferings still runs.
                    val mainActivity = f.activity as? MainActivity
                    mainActivity?.fetchCustomerInfo()
                    repo.refreshOfferings()
                }
                Unit
            }
            2 -> {
                val state = value as PurchaseState
                val binding = fragment.binding
                // A null binding means the view is gone, so the state is dropped without touching
                // any view.
                if (binding != null) {
                    // Receipt and error states both end the wait, so the spinner and detail view
                    // hide and the button re-enables.
                    val isReady = state is ReceiptStore || state is ErrorResult
                    val progressBar = binding.progressBar
                    val detailView = binding.detailView
                    val button = binding.continueButton
                    val isCache = state is CacheStateStore
                    val isSync = state is SyncStateStore

                    if (isReady) {
                        progressBar.visibility = android.view.View.GONE
                        detailView.visibility = android.view.View.GONE
                        button.isEnabled = true
                    } else if (isSync) {
                        progressBar.visibility = android.view.View.VISIBLE
                        detailView.visibility = android.view.View.GONE
                        button.isEnabled = false
                    } else if (isCache) {
                        progressBar.visibility = android.view.View.VISIBLE
                        detailView.visibility = android.view.View.VISIBLE
                        button.isEnabled = false
                    } else {
                        // Any PurchaseState outside these four types throws here instead of
                        // leaving the views as they were.
                        throw NoWhenBranchMatchedException()
                    }
                }
                Unit
            }
            else -> {
                val data = value as PricingData
                val f = fragment

                val hasPendingPurchase = f.hasPendingPurchase
                val monthlyPrice = data.monthlyPrice
                val yearlyPrice = data.yearlyPrice

                val hasPrices = monthlyPrice.isNotEmpty() && yearlyPrice.isNotEmpty()
                val isFromSnapshot = data.pricesAreFromSnapshot
                val aFetchIsInFlight = data.aFetchIsInFlight

                // Example: snapshot prices with a fetch in flight give (!true || !true) = false,
                // so tracking waits for the fetched prices. Snapshot prices with no fetch pending
                // are tracked.
                val shouldTrackPrices = !hasPendingPurchase && hasPrices && (!isFromSnapshot || !aFetchIsInFlight)

                val hasFreeTrial = data.isYearlyFreeTrialAvailable
                val lifetimePrice = data.lifetimePrice
                val currencyCode = data.currencyCode

                if (shouldTrackPrices) {
                    // The flag is set before tracking, so later emissions skip this block while it
                    // stays true. The rendered event and the activation row are therefore sent
                    // once.
                    f.hasPendingPurchase = true
                    val termsState = PremiumActivityFragment.resolveTrialState(data)

                    val copy = f.paywallCopy
                    val hasProAccess = f.subscriptionRepository.hasProAccess()
                    val activationEvent = copy.buildActivationRow(termsState, hasProAccess)
                    if (activationEvent != null) {
                        f.mixpanelWrapper.trackEventWithProperties(activationEvent.eventName, activationEvent.params)
                    }

                    val mixpanel = f.mixpanelWrapper
                    val screenPair = "paywall_screen" to "premium_activity"
                    // The CTA variant id comes from both copy sources, the resolved terms state,
                    // the trial flag and price info built from the currency and yearly price.
                    val ctaVariant = d_2.getVariantId(f.paywallCopy, f.ctaCopy, termsState, hasFreeTrial, f.buildPriceInfo(currencyCode, yearlyPrice))
                    val ctaPair = "cta_copy_variant" to ctaVariant
                    val upgradeVariant = f.paywallCopy.currentVariantId()
                    val upgradePair = "upgrade_copy_variant" to upgradeVariant
                    // Booleans are sent as 1L or 0L, matching from_snapshot below.
                    val freeTrialPair = "has_free_trial" to (if (hasFreeTrial) 1L else 0L)

                    val subscriptionRepo = f.subscriptionRepository
                    val offeringId = subscriptionRepo.offeringId.value
                    val offeringPair = "offering_id" to offeringId

                    val monthlyPriceMicros = subscriptionRepo.monthlyPriceMicros.value
                    val monthlyMicrosPair = "monthly_price_micros" to monthlyPriceMicros

                    val yearlyPriceMicros = subscriptionRepo.yearlyPriceMicros.value
                    val yearlyMicrosPair = "yearly_price_micros" to yearlyPriceMicros

                    val specialOfferPriceMicros = subscriptionRepo.specialOfferPriceMicros.value
                    val specialOfferPair = "special_offer_price_micros" to specialOfferPriceMicros

                    // A blank lifetime price reports 0 micros, whatever the repository holds.
                    val lifetimePriceMicros = if (lifetimePrice.isBlank()) 0L else subscriptionRepo.lifetimePriceMicros.value
                    val lifetimeMicrosPair = "lifetime_price_micros" to lifetimePriceMicros

                    val currencyPair = "currency_code" to currencyCode
                    val fromSnapshotPair = "from_snapshot" to (if (isFromSnapshot) 1L else 0L)

                    mixpanel.trackEventWithProperties("paywall_prices_rendered", mapOf(
                        screenPair, ctaPair, upgradePair, freeTrialPair, offeringPair,
                        monthlyMicrosPair, yearlyMicrosPair, specialOfferPair,
                        lifetimeMicrosPair, currencyPair, fromSnapshotPair
                    ))
                }

                val isPurchaseInProgress = f.isPurchaseInProgress
                val hasAllPrices = data.monthlyPrice.isNotEmpty() && yearlyPrice.isNotEmpty()

                val servedOfferingId = data.servedOfferingId
                // The impression needs prices and a non-empty served offering id.
                // isPurchaseInProgress is set first, so repeats are blocked while it stays true.
                if (!isPurchaseInProgress && hasAllPrices && servedOfferingId.isNotEmpty()) {
                    f.isPurchaseInProgress = true

                    f.subscriptionRepository.trackPaywallImpression("premium_activity")
                }

                val newState = PremiumActivityFragment.resolveTrialState(data)
                // safeTrialState keeps TERMS_UNKNOWN and turns every other state, TRIAL included,
                // into NO_TRIAL.
                val safeTrialState = if (newState == TermsState.TERMS_UNKNOWN) TermsState.TERMS_UNKNOWN else TermsState.NO_TRIAL
                val priceInfo = f.buildPriceInfo(currencyCode, yearlyPrice)

                val noTrialLine = d_2.monthlyButtonText(f.requireContext(), f.paywallCopy, newState)

                val noTrialMonthlyText = f.requireContext().getString(R.string.profile_premium_value_monthly, monthlyPrice)
                val noTrialMonthlyLine = f.paywallCopy.resolveWithDefault(CardLabel.PAYWALL_MONTHLY_LINE, newState, noTrialMonthlyText, WordingBuilder.EMPTY.withString(OfferTokenType.PRICE, monthlyPrice)).toString()

                // The slots named for an existing trial are built with TermsState.TRIAL, and the
                // slots named for no trial use safeTrialState, all from the same priceInfo.
                val noTrialYearlyButton = d_2.getYearlyButtonText(f.requireContext(), f.paywallCopy, f.ctaCopy, TermsState.TRIAL, priceInfo)
                val noTrialYearlyLine = d_2.getYearlyLineText(f.requireContext(), f.paywallCopy, f.ctaCopy, TermsState.TRIAL, priceInfo)
                val trialYearlyButton = d_2.getYearlyButtonText(f.requireContext(), f.paywallCopy, f.ctaCopy, safeTrialState, priceInfo)
                val trialYearlyLine = d_2.getYearlyLineText(f.requireContext(), f.paywallCopy, f.ctaCopy, safeTrialState, priceInfo)

                // A null result returns from emit here. The analytics above have already run, but
                // no trial-state, card, purchase-bar or plan change below is applied.
                val sentences = SharedHelpers.buildPriceSentences(
                    monthlyPrice, yearlyPrice, hasFreeTrial,
                    PurchaseBarSentences(
                        monthlyButton = noTrialLine,
                        monthlyBillingLine = noTrialMonthlyLine,
                        yearlyButtonWhenATrialExists = noTrialYearlyButton,
                        yearlyBillingLineWhenATrialExists = noTrialYearlyLine,
                        yearlyButtonWhenNoTrialExists = trialYearlyButton,
                        yearlyBillingLineWhenNoTrialExists = trialYearlyLine
                    )
                ) ?: return Unit

                // Copy and pricing are rebound only when the trial state changes and paywallCopy
                // reports itself disabled. Pricing rebinds from the last stored figures and is
                // skipped if there are none yet.
                if (newState != f.trialState) {
                    f.trialState = newState
                    if (!f.paywallCopy.isEnabled()) {
                        f.bindPaywallCopy()
                        val pricingCard = f.pricing
                        if (pricingCard != null) f.bindPricing(pricingCard)
                    }
                }

                val buttonText = d_2.lifetimeButtonText(f.requireContext(), f.paywallCopy, newState)

                // Only ONE_TIME_PAYMENT resolves through paywall copy with the price token; every
                // other choice uses the plain lifetime string.
                val lifetimeWording = when (data.lifetimeBillingLineChoice) {
                    BillingLineChoice.ONE_TIME_PAYMENT -> {
                        val str = f.requireContext().getString(R.string.paywall_lifetime, lifetimePrice)
                        f.paywallCopy.resolveWithDefault(CardLabel.PAYWALL_LIFETIME_LINE, newState, str, WordingBuilder.EMPTY.withString(OfferTokenType.PRICE, lifetimePrice)).toString()
                    }
                    else -> f.getString(R.string.lifetime, lifetimePrice)
                }

                // A blank lifetime price gives no lifetime line. setPlans receives it as null, and
                // the check at the end uses it to move the selection off LIFETIME.
                val lifetimeLine = if (lifetimePrice.isBlank()) {
                    null
                } else {
                    PurchaseBarWording(buttonText = buttonText, billingDisclosure = lifetimeWording)
                }

                // Both plan cards get the same value and hint texts: the monthly price and the
                // yearly price.
                f.binding?.monthlyPlanCard?.valueText?.setText(monthlyPrice)
                f.binding?.monthlyPlanCard?.hintText?.setText(yearlyPrice)
                f.binding?.yearlyPlanCard?.valueText?.setText(monthlyPrice)
                f.binding?.yearlyPlanCard?.hintText?.setText(yearlyPrice)

                f.binding?.purchaseBar?.setPlans(sentences.monthly, sentences.yearly, lifetimeLine)

                val isFreeTrialVisible = sentences.aFreeTrialExistsOnTheYearlyPlan
                val freeTrialVisibility = if (isFreeTrialVisible) View.VISIBLE else View.GONE
                val yearlyTrialDays = f.subscriptionRepository.trialDaysFlow.value
                // When trialDaysFlow is null, the fallback string uses 7 days, while the DAYS
                // token still gets the raw value. f.trialState equals newState here because the
                // block above synced it.
                val freeTrialText = f.requireContext().getString(R.string.free_trial_line, yearlyTrialDays ?: 7)
                val freeTrialLine = f.paywallCopy.resolveWithDefault(CardLabel.PAYWALL_TRIAL_DAYS_LINE, f.trialState, freeTrialText, WordingBuilder.EMPTY.withInteger(OfferTokenType.DAYS, yearlyTrialDays))

                // Both cards show or hide the same footer, depending on whether the built
                // sentences report a yearly trial.
                f.binding?.monthlyPlanCard?.footerNote?.visibility = freeTrialVisibility
                f.binding?.monthlyPlanCard?.footerNote?.text = freeTrialLine
                f.binding?.yearlyPlanCard?.footerNote?.visibility = freeTrialVisibility
                f.binding?.yearlyPlanCard?.footerNote?.text = freeTrialLine

                // FAQ visibility follows the same yearly-trial flag.
                f.setFaqVisible(isFreeTrialVisible)

                // The lifetime subtitles are written only when a price exists, and cardTop on both
                // cards hides when the price is blank.
                val hideLifetimeCard = lifetimePrice.isBlank()
                val lifetimeCardVisibility = if (hideLifetimeCard) View.GONE else View.VISIBLE
                if (!hideLifetimeCard) {
                    f.binding?.monthlyPlanCard?.subtitleText?.setText(lifetimePrice)
                    f.binding?.yearlyPlanCard?.subtitleText?.setText(lifetimePrice)
                }

                f.binding?.monthlyPlanCard?.cardTop?.visibility = lifetimeCardVisibility
                f.binding?.yearlyPlanCard?.cardTop?.visibility = lifetimeCardVisibility

                // Keeps the selection off a lifetime plan that has no line in the purchase bar by
                // falling back to YEARLY.
                if (lifetimeLine == null && f.selectedPlan == PlanPeriod.LIFETIME) {
                    f.selectPlan(PlanPeriod.YEARLY)
                }
            }
        }
    }
}
