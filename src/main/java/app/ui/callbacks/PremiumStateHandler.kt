/*
 * Reacts to flow emissions for a PremiumFragment, and the constructor's kind picks one of three
 * behaviours for every emit. Kind 0 passes derived card figures to updatePrices. Kind 1 ignores
 * the value and reloads customer info and offerings unless no fetch is in flight and every price
 * and billing field is present. Any other kind takes a PricingData and logs paywall analytics once
 * per fragment. It also tracks the impression once, then builds the plan wordings and writes them
 * into fragment fields and the binding. Fragment flags such as hasTrackedView, isPaused,
 * trialState and selectedPlan are read and changed here, so repeated emissions depend on earlier
 * ones.
 */
package app.ui.callbacks

import android.view.View
import app.analytics.PlanPeriod
import app.copy.CardLabel
import app.copy.OfferTokenType
import app.copy.WordingBuilder
import app.home.model.TermsState
import app.premium.PurchaseBarSentences
import app.premium.PurchaseBarWording
import app.premium.BillingLineChoice
import app.util2.SharedHelpers
import kotlinx.coroutines.flow.FlowCollector
import com.bumptech.glide.d_2
import com.bumptech.glide.getVariantId
import com.bumptech.glide.getYearlyButtonText
import com.bumptech.glide.getYearlyLineText
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.PremiumFragment

/**
 * kind is fixed at construction; 0 and 1 have their own branches, and every other value falls to
 * the PricingData branch.
 */
class PremiumStateHandler(
    val fragment: PremiumFragment,
    val kind: Int
) : FlowCollector<Any?> {
    /**
     * value is cast without a check for the chosen kind, so a value of the wrong type throws
     * ClassCastException.
     */
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> fragment.updatePrices(value as DerivedCardFigures)
            1 -> {
                val repository = fragment.subscriptionRepository
                // While a fetch is in flight the completeness check is skipped and the reload
                // below still runs.
                val isLoading = repository.fetchInFlight.value
                if (!isLoading) {
                    val missingPriceText = repository.monthlyPrice.value.isEmpty() ||
                            repository.yearlyPrice.value.isEmpty()
                    // A null offering counts as missing billing info even when both per-week texts
                    // are filled.
                    val missingBillingInfo = repository.monthlyPerWeek.value.isEmpty() ||
                            repository.yearlyPerWeek.value.isEmpty() ||
                            repository.offering.value == null
                    // Everything needed is already there; no reload.
                    if (!missingPriceText && !missingBillingInfo) return
                }
                (fragment.activity as? MainActivity)?.fetchCustomerInfo()
                // Customer info is requested before offerings. If the activity is not a
                // MainActivity, only the offerings refresh runs.
                repository.refreshOfferings()
            }
            else -> {
                val rawState = value as PricingData
                val hasLoggedView = fragment.hasTrackedView
                val monthlyCard = rawState.monthlyPrice
                val yearlyCard = rawState.yearlyPrice
                
                val usesSnapshotValues = rawState.pricesAreFromSnapshot
                // Monthly and yearly prices must both be non-empty; the lifetime price is optional
                // throughout.
                val isValidPriceState = monthlyCard.isNotEmpty() && yearlyCard.isNotEmpty()
                // Snapshot prices are only logged once no fetch is pending.
                val shouldTrackView = isValidPriceState && !hasLoggedView && (!usesSnapshotValues || !rawState.aFetchIsInFlight)
                
                val hasFreeTrial = rawState.isYearlyFreeTrialAvailable
                val lifetimeCard = rawState.lifetimePrice
                val currencyCode = rawState.currencyCode

                // hasTrackedView is set before the events are sent, so later emissions skip this
                // block while the flag stays true.
                if (shouldTrackView) {
                    fragment.hasTrackedView = true
                    // The activation row is logged only when buildActivationRow returns a non-null
                    // row.
                    val trialState = PremiumFragment.determineTrialState(rawState)
                    fragment.paywallCopy.buildActivationRow(trialState, fragment.subscriptionRepository.hasProAccess())?.let {
                        fragment.mixpanelWrapper.trackEventWithProperties(it.eventName, it.params)
                    }

                    val copy = fragment.paywallCopy
                    val priceState = fragment.createPriceInfo(currencyCode, yearlyCard)
                    val ctaCopyVariantId = d_2.getVariantId(copy, fragment.ctaCopy, trialState, hasFreeTrial, priceState)
                    
                    val upgradeCopyVariant = copy.currentVariantId()

                    val repo = fragment.subscriptionRepository
                    // Booleans are sent as 1L or 0L. Lifetime micros become 0 whenever the
                    // lifetime price text is blank, even if the repository holds a value.
                    val properties = mapOf(
                        "paywall_screen" to "premium",
                        "cta_copy_variant" to ctaCopyVariantId,
                        "upgrade_copy_variant" to upgradeCopyVariant,
                        "has_free_trial" to (if (hasFreeTrial) 1L else 0L),
                        "offering_id" to repo.offeringId.value,
                        "monthly_price_micros" to repo.monthlyPriceMicros.value,
                        "yearly_price_micros" to repo.yearlyPriceMicros.value,
                        "special_offer_price_micros" to repo.specialOfferPriceMicros.value,
                        "lifetime_price_micros" to (if (lifetimeCard.isBlank()) 0L else repo.lifetimePriceMicros.value),
                        "currency_code" to currencyCode,
                        "from_snapshot" to (if (usesSnapshotValues) 1L else 0L)
                    )
                    fragment.mixpanelWrapper.trackEventWithProperties("paywall_prices_rendered", properties)
                }
                // The impression is tracked only while isPaused is false, both prices exist and an
                // offering id was served. Setting isPaused to true stops later emissions from
                // tracking it again.
                val isNotPaused = !fragment.isPaused
                val hasValidPrices = monthlyCard.isNotEmpty() && yearlyCard.isNotEmpty()
                val offerId = rawState.servedOfferingId
                
                if (isNotPaused && hasValidPrices && offerId.isNotEmpty()) {
                    fragment.isPaused = true
                    fragment.subscriptionRepository.trackPaywallImpression("premium")
                }

                // The trial state is recomputed on every emission, whether or not analytics ran.
                val currentTrialState = PremiumFragment.determineTrialState(rawState)
                // Any known trial state maps to NO_TRIAL here, so the second yearly texts are
                // always built without a trial; TERMS_UNKNOWN passes through unchanged.
                val activeState = if (currentTrialState != TermsState.TERMS_UNKNOWN) TermsState.NO_TRIAL else TermsState.TERMS_UNKNOWN
                val priceState = fragment.createPriceInfo(currencyCode, yearlyCard)
                val context = fragment.requireContext()
                val copy = fragment.paywallCopy
                val wording = fragment.ctaCopy
                val monthlyBtn = d_2.monthlyButtonText(context, copy, currentTrialState)
                val monthlyLine = copy.resolveWithDefault(
                    CardLabel.PAYWALL_MONTHLY_LINE,
                    currentTrialState,
                    context.getString(R.string.paywall_monthly_line, monthlyCard),
                    WordingBuilder.EMPTY.withString(OfferTokenType.PRICE, monthlyCard)
                ).toString()
                // Yearly texts are built for both the trial and the no-trial case, and both are
                // handed to buildPriceSentences together with hasFreeTrial.
                val yearlyTrialBtn = d_2.getYearlyButtonText(context, copy, wording, TermsState.TRIAL, priceState)
                val yearlyTrialLine = d_2.getYearlyLineText(context, copy, wording, TermsState.TRIAL, priceState)
                val yearlyNoTrialBtn = d_2.getYearlyButtonText(context, copy, wording, activeState, priceState)
                val yearlyNoTrialLn = d_2.getYearlyLineText(context, copy, wording, activeState, priceState)

                val purchaseData = PurchaseBarSentences(
                    monthlyBtn, monthlyLine,
                    yearlyTrialBtn, yearlyTrialLine,
                    yearlyNoTrialBtn, yearlyNoTrialLn
                )
                // A null result ends this emission before any field or view update, although
                // analytics and the impression above may already have run.
                val wordings = SharedHelpers.buildPriceSentences(monthlyCard, yearlyCard, hasFreeTrial, purchaseData) ?: return

                // Copy is reapplied only when the trial state changes and the copy is enabled.
                // updatePrices then replays the last derived figures, if any, on top of it.
                if (currentTrialState != fragment.trialState) {
                    fragment.trialState = currentTrialState
                    if (copy.isEnabled()) {
                        fragment.applyCopy()
                        fragment.lastPriceUpdate?.let { fragment.updatePrices(it) }
                    }
                }
                
                val lifeButtonText = d_2.lifetimeButtonText(context, fragment.paywallCopy, currentTrialState)
                val choice = rawState.lifetimeBillingLineChoice
                // ONE_TIME_PAYMENT uses the configurable lifetime line with the price token; any
                // other choice uses the fixed auto-renew string.
                val lifetimeBillingLine = when (choice) {
                    BillingLineChoice.ONE_TIME_PAYMENT ->
                        fragment.paywallCopy.resolveWithDefault(
                            CardLabel.PAYWALL_LIFETIME_LINE,
                            currentTrialState,
                            context.getString(R.string.paywall_lifetime_line, lifetimeCard),
                            WordingBuilder.EMPTY.withString(OfferTokenType.PRICE, lifetimeCard)
                        ).toString()
                    else ->
                        fragment.getString(R.string.paywall_lifetime_auto_renew_not_shown_line, lifetimeCard)
                }
                
                // A blank lifetime price means there is no lifetime plan. This drives the card
                // visibility and the plan fallback below.
                val lifetimePlanInfo = if (lifetimeCard.isBlank()) null 
                                      else PurchaseBarWording(lifeButtonText, lifetimeBillingLine)
                
                // With a null binding these view writes are skipped. The list container and the
                // summary view receive the same texts.
                fragment.binding?.let { b ->
                    b.listContainer.valueText.setText(monthlyCard)
                    b.listContainer.hintText.setText(yearlyCard)
                    b.summaryView.valueText.setText(monthlyCard)
                    b.summaryView.hintText.setText(yearlyCard)
                }
                
                // These fields are stored even when there is no binding.
                fragment.priceText = wordings.yearly.buttonText.toString()
                fragment.trialDisclaimer = wordings.yearly.billingDisclosure.toString()
                fragment.monthlyDisclaimer = wordings.monthly.billingDisclosure.toString()
                // When there is no lifetime plan, this is null.
                fragment.cachedButtonText = lifetimePlanInfo?.billingDisclosure?.toString()

                val isLifetimeVisible = lifetimeCard.isNotBlank()
                val lifetimeVisibility = if (isLifetimeVisible) View.VISIBLE else View.GONE
                if (isLifetimeVisible) {
                    fragment.binding?.let { b ->
                        b.listContainer.subtitleText.setText(lifetimeCard)
                        b.summaryView.subtitleText.setText(lifetimeCard)
                    }
                }
                fragment.binding?.let { b ->
                    b.listContainer.cardTop.visibility = lifetimeVisibility
                    b.summaryView.cardTop.visibility = lifetimeVisibility
                }

                // If lifetime is selected but unavailable, the plan falls back to yearly before
                // the wording is chosen, so the buttons do not stay stale.
                if (lifetimePlanInfo == null && fragment.selectedPlan == PlanPeriod.LIFETIME) {
                    fragment.selectedPlan = PlanPeriod.YEARLY
                    fragment.updatePlanUi()
                }

                // Only the lifetime branch can yield null, and then the buttons and disclosures
                // keep their previous text.
                val activeWording = when (fragment.selectedPlan) {
                    PlanPeriod.MONTHLY -> wordings.monthly
                    PlanPeriod.YEARLY -> wordings.yearly
                    PlanPeriod.LIFETIME -> lifetimePlanInfo
                }
                // Both buttons get the same button text, and the title and subtitle both get the
                // billing disclosure.
                activeWording?.let { w ->
                    fragment.binding?.primaryButton?.text = w.buttonText
                    fragment.binding?.secondaryButton?.text = w.buttonText
                    fragment.binding?.titleView?.text = w.billingDisclosure
                    fragment.binding?.subtitleView?.text = w.billingDisclosure
                }
                val trialBadgeVis = if (wordings.aFreeTrialExistsOnTheYearlyPlan) View.VISIBLE else View.GONE
                val trialDays = fragment.subscriptionRepository.trialDaysFlow.value
                // A null trialDays formats the footnote with 7, while the DAYS token below still
                // receives null. For example, 14 yields a footnote built with 14 in both places.
                val trialFootnote = context.getString(
                    R.string.paywall_trial_footnote_fmt,
                    trialDays ?: 7
                )
                // fragment.trialState already equals currentTrialState here because of the update
                // above.
                val trialNote = fragment.paywallCopy.resolveWithDefault(
                    CardLabel.PAYWALL_TRIAL_DAYS_LINE,
                    fragment.trialState,
                    trialFootnote,
                    WordingBuilder.EMPTY.withInteger(
                        OfferTokenType.DAYS,
                        trialDays
                    )
                )
                fragment.binding?.let { b ->
                    b.listContainer.footerNote.visibility = trialBadgeVis
                    b.listContainer.footerNote.text = trialNote
                }
                fragment.binding?.let { b ->
                    b.summaryView.footerNote.visibility = trialBadgeVis
                    b.summaryView.footerNote.text = trialNote
                }
                // The features are shown only when the yearly plan has a free trial.
                fragment.setFeaturesVisible(wordings.aFreeTrialExistsOnTheYearlyPlan)
            }
        }
    }
}
