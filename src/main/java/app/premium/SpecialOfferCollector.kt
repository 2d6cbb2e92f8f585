/*
 * Turns values from the special offer screen's flows into view and repository updates on a
 * SpecialOfferActivityFragment. One class serves four roles, and the mode fixed at construction
 * picks the role, so each instance expects one kind of value. The availability role shows the
 * content or the unavailable state. The refresh role asks the host and repository to reload. The
 * purchase role toggles the loading view, content view and submit button. The pricing role builds
 * display figures and a badge, binds them, and logs the first price render and the paywall
 * impression at most once per fragment, using flags stored on the fragment.
 */
package app.premium

import android.view.View
import app.home.model.PriceMath
import app.home.model.TermsState
import app.pricing.PriceTextParser
import app.repository.CacheStateStore
import app.repository.CurrencyFormat
import app.repository.ErrorResult
import app.repository.PriceTextFormat
import app.repository.PurchaseState
import app.repository.ReceiptStore
import app.repository.SyncStateStore
import app.wording.CountryCodes
import app.wording.FetchedSavings
import app.wording.NoSavings
import com.project.rbxproject.MainActivity
import com.project.rbxproject.premium.SpecialOfferActivityFragment
import java.math.BigDecimal
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects the special offer flows; [mode] selects what is handled:
 * 0 = availability, 1 = refresh trigger, 2 = purchase state, otherwise pricing data.
 */
class SpecialOfferCollector(private val fragment: SpecialOfferActivityFragment, private val mode: Int) : FlowCollector<Any?> {
    /**
     * Each branch casts the incoming value to the type its mode expects, so a value of any other
     * type throws ClassCastException.
     */
    override suspend fun emit(value: Any?) {
        when (mode) {
            0 -> {
                // When the value is true, the content is shown only if the fragment still has a
                // view binding; when it is false, the unavailable state is shown either way.
                if (value as Boolean) {
                    fragment.viewBinding?.show()
                } else {
                    SpecialOfferActivityFragment.showOfferUnavailable(fragment)
                }
            }

            1 -> {
                // The emitted value is ignored here. Nothing is reloaded when the user has no pro
                // access and both price texts are already known. Otherwise the customer info and
                // offerings are refreshed.
                if (!fragment.subscriptionRepository.hasProFlow.value && !fragment.subscriptionRepository.priceTextFlow.value.isEmpty() && !fragment.subscriptionRepository.introPriceTextFlow.value.isEmpty()) {
                    return
                }
                // If the host is not a MainActivity, customer info is skipped, but the offerings
                // refresh on the next line still runs.
                val mainActivity = fragment.hostActivity as? MainActivity
                if (mainActivity != null) {
                    mainActivity.fetchCustomerInfo()
                }
                fragment.subscriptionRepository.refreshOfferings()
            }

            2 -> {
                val purchaseState = value as PurchaseState
                val viewBinding = fragment.viewBinding
                // With no view binding, for example after the view is gone, the purchase state is
                // dropped and nothing is updated.
                if (viewBinding != null) {
                    when (purchaseState) {
                        is ReceiptStore,
                        is ErrorResult -> {
                            viewBinding.loadingView.setVisibility(View.GONE)
                            viewBinding.contentView.setVisibility(View.GONE)
                            viewBinding.submitButton.isEnabled = true
                        }

                        is SyncStateStore -> {
                            viewBinding.loadingView.setVisibility(View.VISIBLE)
                            viewBinding.contentView.setVisibility(View.GONE)
                            viewBinding.submitButton.isEnabled = false
                        }

                        is CacheStateStore -> {
                            viewBinding.loadingView.setVisibility(View.VISIBLE)
                            viewBinding.contentView.setVisibility(View.VISIBLE)
                            viewBinding.submitButton.isEnabled = false
                        }
                    }
                }
            }

            else -> {
                // The offer counts as resolved only when both price strings are non-empty; either
                // string being empty sends control to the unavailable check below.
                val promo3MonthPrice = (value as PricingData).monthlyPrice
                val promo1MonthPrice = value.specialOfferPrice
                val isOfferResolved = promo3MonthPrice.length > 0 && promo1MonthPrice.length > 0
                val amounts = value.amountsAndProvenance
                // The monthly micros go into promo1MonthResolvedPrice and the offer micros into
                // promo3MonthResolvedPrice, so the variable names cross over relative to the price
                // texts above.
                val promo1MonthResolvedPrice = amounts.monthlyMicros
                val promo3MonthResolvedPrice = amounts.offerMicros
                if (isOfferResolved) {
                    // When the flow holds null, 7 is used, and this value only feeds the
                    // free-trial badge; the raw flow value is what is passed to bindFigures.
                    val trialDays = fragment.subscriptionRepository.discountPercentFlow.value ?: 7
                    // Despite its name, this holds the device default Locale, which is passed as
                    // the locale argument to every formatter below and to DecimalFormatSymbols.
                    var currencyCode = Locale.getDefault()
                    var resolvedCurrencyCode = value.currencyCode
                    val microsToMonthlyPrice = PriceMath.yearsToMonths(promo1MonthResolvedPrice)
                    val discountPercent = PriceMath.discountPercent(microsToMonthlyPrice, promo3MonthResolvedPrice)
                    val hasFreeTrial = value.specialOfferHasFreeTrial
                    // With a free trial, prices always count as available; otherwise the offer
                    // micros must be above zero, and when they are not, the analytics state below
                    // becomes TERMS_UNKNOWN.
                    val pricesAvailable =
                        if (hasFreeTrial) true else promo3MonthResolvedPrice > 0
                    val specialOfferDisplayPrice = CurrencyFormat.formatConvertedPrice(
                        PriceMath.yearsToMonths(
                            promo1MonthResolvedPrice
                        ), promo1MonthResolvedPrice, promo3MonthPrice, resolvedCurrencyCode, currencyCode
                    )
                    val formattedPromo3MonthlyDisplayPrice = CurrencyFormat.formatConvertedPrice(
                        promo3MonthResolvedPrice,
                        promo3MonthResolvedPrice,
                        promo1MonthPrice,
                        resolvedCurrencyCode,
                        currencyCode
                    )
                    // A blank currency code makes this null, which in turn makes the weekly price
                    // null instead of formatting an amount with no currency.
                    val amountsAndProvenance = if (!resolvedCurrencyCode.isBlank()) {
                        PriceMath.yearsToMonths(promo1MonthResolvedPrice)
                    } else {
                        null
                    }
                    val specialOfferWeeklyPrice = if (amountsAndProvenance != null) {
                        // BigDecimal.divide without a scale or rounding mode throws
                        // ArithmeticException if the quotient has no exact decimal form.
                        val microsToWeeklyApproximation = BigDecimal.valueOf(amountsAndProvenance).divide(
                            PriceMath.MICROS_PER_UNIT
                        )
                        // The number format is learned from the store's own price text. The offer
                        // text is tried with the offer micros first, then the monthly text with
                        // the monthly micros. If neither parses, generic currency formatting is
                        // used.
                        val cachedFormatter =
                            PriceTextParser.normalizePriceText(promo1MonthPrice, promo3MonthResolvedPrice)
                                ?: PriceTextParser.normalizePriceText(promo3MonthPrice, promo1MonthResolvedPrice)
                        if (cachedFormatter == null) {
                            CurrencyFormat.formatCurrency(microsToWeeklyApproximation, resolvedCurrencyCode, currencyCode)
                        } else if (cachedFormatter.groupingSeparator == null && cachedFormatter.integerDigits <= cachedFormatter.groupingSize) {
                            // The source text was too short to show a grouping separator, so pick one
                            // that does not clash with its decimal separator.
                            val symbols = DecimalFormatSymbols.getInstance(currencyCode)
                            val decimalSeparator = cachedFormatter.decimalSeparator
                            // Example: parsed text "$9.99" under an en-US locale has decimal '.'
                            // that matches the locale, whose grouping is ',', so ',' is chosen. A
                            // ',' decimal under en-US matches neither rule, gives null, and keeps
                            // the parsed format unchanged.
                            val groupingSeparator = if (decimalSeparator == null || (symbols.decimalSeparator == decimalSeparator && symbols.groupingSeparator != decimalSeparator)) {
                                symbols.groupingSeparator
                            } else if (decimalSeparator == '.') {
                                ','
                            } else {
                                null
                            }
                            if (groupingSeparator != null) {
                                // This copies the parsed format and sets the chosen separator and
                                // 3 in both size positions, so larger amounts get grouped even
                                // though the source text showed no grouping.
                                PriceTextFormat(
                                    cachedFormatter.prefix,
                                    cachedFormatter.suffix,
                                    cachedFormatter.decimalSeparator,
                                    cachedFormatter.fractionDigits,
                                    groupingSeparator,
                                    3,
                                    3,
                                    cachedFormatter.zeroDigit,
                                    cachedFormatter.integerDigits
                                ).format(microsToWeeklyApproximation)
                            } else {
                                cachedFormatter.format(microsToWeeklyApproximation)
                            }
                        } else {
                            cachedFormatter.format(microsToWeeklyApproximation)
                        }
                    } else {
                        null
                    }
                    // The trial badge takes priority and falls back to 0 percent when no discount
                    // could be computed. Without a trial, the badge appears only when a discount
                    // percent exists.
                    val offerBadge = if (hasFreeTrial) {
                        FetchedSavings(trialDays, discountPercent ?: 0)
                    } else if (discountPercent != null) {
                        CountryCodes(discountPercent)
                    } else {
                        NoSavings
                    }
                    var offerFigures = SpecialOfferFigures(
                        promo1MonthPrice,
                        resolvedCurrencyCode,
                        hasFreeTrial,
                        pricesAvailable,
                        discountPercent,
                        specialOfferDisplayPrice,
                        formattedPromo3MonthlyDisplayPrice,
                        specialOfferWeeklyPrice,
                        offerBadge,
                        currencyCode
                    )
                    // The raw flow value is passed here, so it may be null, unlike the defaulted
                    // value used for the badge.
                    fragment.viewBinding?.bindFigures(
                        offerFigures,
                        fragment.subscriptionRepository.discountPercentFlow.value
                    )
                    val isOfferLoaded = fragment.isOfferLoaded
                    val hasCachedData = amounts.hasCachedData
                    // The render events fire once per fragment. They are skipped while the figures
                    // come from stale cached data, so a later fresh emission triggers them
                    // instead. Cached data that is not stale, or no cached data, lets them fire.
                    if (!isOfferLoaded && promo3MonthPrice.isNotEmpty() && promo1MonthPrice.isNotEmpty() && (!hasCachedData || !amounts.isStale)) {
                        fragment.isOfferLoaded = true
                        // TERMS_UNKNOWN is checked first, so a free trial with no available prices
                        // is never reported as TRIAL.
                        var pricingState = if (!pricesAvailable) {
                            TermsState.TERMS_UNKNOWN
                        } else if (hasFreeTrial) {
                            TermsState.TRIAL
                        } else {
                            TermsState.NO_TRIAL
                        }
                        fragment.viewBinding?.let {
                            // A null result means no activation event is tracked, but the
                            // prices-rendered event below is still sent.
                            val canaryEvent = it.paywallCopy
                                .buildActivationRow(pricingState, fragment.subscriptionRepository.hasProAccess())
                            if (canaryEvent != null) {
                                fragment.mixpanelWrapper.trackEventWithProperties(
                                    canaryEvent.eventName,
                                    canaryEvent.params
                                )
                            }
                        }
                        // The micros values come from the repository flows at this moment rather
                        // than from the emitted PricingData. Boolean properties are sent as 1L or
                        // 0L.
                        fragment.mixpanelWrapper.trackEventWithProperties(
                            "paywall_prices_rendered",
                            mapOf(
                                Pair(
                                    "paywall_screen",
                                    "special_offer"
                                ),
                                Pair(
                                    "offering_id",
                                    fragment.subscriptionRepository.activeOfferingIdFlow.value
                                ),
                                Pair(
                                    "monthly_price_micros",
                                    fragment.subscriptionRepository.monthlyPriceMicrosFlow.value
                                ),
                                Pair(
                                    "yearly_price_micros",
                                    fragment.subscriptionRepository.yearlyPriceMicrosFlow.value
                                ),
                                Pair(
                                    "special_offer_price_micros",
                                    fragment.subscriptionRepository.specialOfferPriceMicrosFlow.value
                                ),
                                Pair("currency_code", resolvedCurrencyCode),
                                Pair(
                                    "from_snapshot",
                                    if (hasCachedData) 1L else 0L
                                ),
                                Pair("offer_design", fragment.decision.designShown.id),
                                Pair(
                                    "has_free_trial",
                                    if (value.specialOfferHasFreeTrial) 1L else 0L
                                ),
                                Pair(
                                    "upgrade_copy_variant",
                                    fragment.upgradeCopyVariant
                                )
                            )
                        )
                    }
                } else {
                    // The offer is declared unavailable only when nothing is cached and the
                    // monthly text arrived but the offer text is empty; when both texts are empty,
                    // the screen keeps waiting.
                    if (!amounts.hasCachedData && promo3MonthPrice.length > 0 && promo1MonthPrice.length == 0) {
                        SpecialOfferActivityFragment.showOfferUnavailable(fragment)
                    }
                }
                // The dismissed flag serves as the impression-sent guard. It is set before
                // tracking, so an impression is sent at most once and only after the offer
                // resolves with a non-empty offering id. This check runs after both branches
                // above.
                val impressionTracked = fragment.isOfferDismissed
                val servedOfferingId = fragment.subscriptionRepository.activeOfferingIdFlow.value
                if (!impressionTracked && isOfferResolved && servedOfferingId.length > 0) {
                    fragment.isOfferDismissed = true
                    fragment.subscriptionRepository
                        .trackPaywallImpression(
                            "special_offer"
                        )
                }
            }
        }
    }
}
