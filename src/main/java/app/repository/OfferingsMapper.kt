package app.repository

import analytics.Analytics
import android.util.Log
import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.PackageType
import com.revenuecat.purchases.models.Period
import app.coroutines.CancellableContinuation
import app.coroutines.ChildJob
import java.util.Locale
import kotlin.coroutines.resume
import logging.Log2
import app.sound.model.SubscriptionInfo
import pricing.discountPercent
import pricing.yearsToMonths

/**
 * Converts RevenueCat Offerings into [SubscriptionInfo] and publishes to state flows.
 */
internal class OfferingsMapper(
	private val continuation: CancellableContinuation<SubscriptionInfo?>,
	private val emitter: ChildJob,
	private val loadingState: Analytics,
	private val repository: SubscriptionRepository,
) : (Offerings) -> Unit {

	/**
	 * Picks an offering, turns its packages into a SubscriptionInfo, and writes prices and derived
	 * values into the repository's flows. When a yearly price exists it also saves them to prefs,
	 * then cancels the emitter, marks loading complete and resumes the continuation with the
	 * result. When there is no offering or it has no packages, it instead loads a price snapshot
	 * and resumes with null.
	 */
	override fun invoke(offerings: Offerings) {
		// Prefer the active entitlement's offering when present; otherwise fall back to the current offering.
		val activeEntitlementOffering = offerings.getOffering(repository.activeEntitlementId)
			?.takeIf { it.identifier == repository.activeEntitlementId }
		// The entitlement offering is used only if looking up activeEntitlementId returns an
		// offering whose identifier matches it exactly. Otherwise offerings.current is used, which
		// may itself be null.
		val offering = if (activeEntitlementOffering != null) {
			offerings.getOffering(repository.activeEntitlementId)
		} else {
			offerings.current
		}
		if (offering != null) {
			// An empty package list is handled like a missing offering and drops through to the
			// snapshot fallback at the end.
			val availablePackages = offering.availablePackages.takeIf { it.isNotEmpty() }
			if (availablePackages != null) {
				// These locals carry per-type results out of the loop. The Fetched flags let later
				// code write a trial-days flow only when that package type was present, so a
				// missing annual package leaves yearlyTrialDaysFlow as it was instead of clearing
				// it.
				var lastYearlyFreePeriod: Period? = null
				var lastSpecialOfferFreePeriod: Period? = null
				var lastYearlyPriceFetched = false
				var lastSpecialOfferPriceFetched = false
				val subscriptionInfo = SubscriptionInfo(availablePackages = availablePackages).apply {
					availablePackages.forEach { pkg ->
						val product = pkg.product

						// If several packages share a type, each one overwrites the previous, so
						// the last one in list order wins. CUSTOM and UNKNOWN both fill the
						// special-offer fields.
						when (pkg.packageType) {
							PackageType.MONTHLY -> {
								monthlyPrice = product.price.formatted
								repository.monthlyPriceMicrosFlow.value = product.price.amountMicros
							}
							PackageType.ANNUAL -> {
								yearlyPrice = product.price.formatted
								repository.yearlyPriceMicrosFlow.value = product.price.amountMicros
								// A trial counts as available when the default option has a free
								// phase. Its billing period is kept for the day conversion further
								// down.
								isYearlyFreeTrialAvailable = product.defaultOption?.freePhase != null
								lastYearlyFreePeriod = product.defaultOption?.freePhase?.billingPeriod
								lastYearlyPriceFetched = true
							}

							PackageType.CUSTOM, PackageType.UNKNOWN -> {
								yearlySpecialOfferPrice = product.price.formatted
								repository.specialOfferPriceMicrosFlow.value = product.price.amountMicros
								isSpecialOfferYearlyAvailable = product.defaultOption?.freePhase != null
								lastSpecialOfferFreePeriod = product.defaultOption?.freePhase?.billingPeriod
								lastSpecialOfferPriceFetched = true
							}
							PackageType.LIFETIME -> {
								// A product id that differs from the literal is only logged. The
								// lifetime price below is still recorded.
								if (product.id != "lifetime_premium") {
									Log2.logger.error(
										IllegalStateException(
											"Lifetime package product id '${product.id}' != " +
												"LifetimeProduct.PLAY_PRODUCT_ID 'lifetime_premium'",
										),
										"Lifetime buyers' other devices will stay locked until the ids agree",
									)
								}

								lifetimePrice = product.price.formatted
								repository.lifetimePriceMicrosFlow.value = product.price.amountMicros
							}

							else -> { }
						}
					}

					// If no package set a lifetime or special-offer price, the matching micros
					// flow is reset to 0 so a value from an earlier call does not linger. The
					// monthly and yearly micros flows get no such reset.
					if (lifetimePrice.isBlank()) repository.lifetimePriceMicrosFlow.value = 0L
					if (yearlySpecialOfferPrice.isBlank()) repository.specialOfferPriceMicrosFlow.value = 0L

					// Get currency code from the first available package
					currencyCode = availablePackages.firstOrNull()
						?.product?.price?.currencyCode ?: ""
				}

				// Determine which offering we actually used
				val usedOfferingId = offering.identifier
				// Records the identifier of the offering actually chosen, either the entitlement
				// match or the current one.
				repository.activeOfferingIdFlow.value = usedOfferingId

				// EXPERIMENT: Log offering exposure
				// Attribute the user to this RevenueCat offering.
				if (!repository.pricesRequested && usedOfferingId.isNotBlank()) {
					repository.pricesRequested = true
					val variantId = usedOfferingId.take(36)
					repository.mixpanel.setUserProperties(mapOf("exp_rc_offering" to variantId))
					repository.mixpanel.trackEventWithProperties("experiment_exposure", mapOf(
						"experiment_name" to "rc_offering",
						"variant_id" to variantId,
						"exposure_surface" to "offerings_fetch",
					))
				}

				// Compute monetization-derived UI values once from Play Store prices
				val yearlyP = availablePackages.find { it.packageType == PackageType.ANNUAL }?.product?.price
				val monthlyP = availablePackages.find { it.packageType == PackageType.MONTHLY }?.product?.price

				// Any input here is null when its package is missing. The three computed values
				// are published and persisted only when non-null, and the equivalents only when
				// non-blank.
				val compSavings = CurrencyFormatter.MILLION.discountPercent(
					(monthlyP?.amountMicros).yearsToMonths(),
					yearlyP?.amountMicros,
				)
				val compMonthlyEquiv = CurrencyFormatter.formatConvertedPrice(
					(monthlyP?.amountMicros).yearsToMonths(),
					monthlyP?.amountMicros,
					monthlyP?.formatted, monthlyP?.currencyCode,
					Locale.getDefault(),
				)
				// The yearly equivalent passes the same yearly micros as both of its first two
				// arguments.
				val compYearlyEquiv = CurrencyFormatter.formatConvertedPrice(
					yearlyP?.amountMicros,
					yearlyP?.amountMicros,
					yearlyP?.formatted, yearlyP?.currencyCode,
					Locale.getDefault(),
				)

				// Runs after the loop because it reads the micros flows the loop just wrote,
				// alongside each displayed price string.
				repository.logLocaleFallback("monthly", subscriptionInfo.monthlyPrice, repository.monthlyPriceMicrosFlow.value)
				repository.logLocaleFallback("annual", subscriptionInfo.yearlyPrice, repository.yearlyPriceMicrosFlow.value)
				repository.logLocaleFallback("special_offer", subscriptionInfo.yearlySpecialOfferPrice, repository.specialOfferPriceMicrosFlow.value)

				// Compute trial days from billing period
				val trialDays = lastYearlyFreePeriod?.let {
					// A null result from periodToDays means the period could not be read, and that
					// case is logged below.
					ThemeUtils.periodToDays(it.value, it.unit.name)
				}
				// A null trialDays here clears the flow when the annual package has no trial. The
				// unreadable case also leaves it null.
				if (lastYearlyPriceFetched) {
					val yearlyFreePhaseUnreadable = lastYearlyFreePeriod != null && trialDays == null
					if (yearlyFreePhaseUnreadable) {
						Log.w("SubscriptionRepository", "Yearly trial phase unreadable: ${lastYearlyFreePeriod!!.iso8601}")
					}
					repository.yearlyTrialDaysFlow.value = trialDays
				}
				val specialOfferTrialDays =
					lastSpecialOfferFreePeriod?.let {
						ThemeUtils.periodToDays(it.value, it.unit.name)
					}
				if (lastSpecialOfferPriceFetched) {
					if (lastSpecialOfferFreePeriod != null && specialOfferTrialDays == null) {
						Log.w(
							"SubscriptionRepository",
							"Special-offer trial phase unreadable: ${lastSpecialOfferFreePeriod!!.iso8601}",
						)
					}
					repository.specialOfferTrialDaysFlow.value = specialOfferTrialDays
				}

				// The whole object is published first, then the individual flows. isLoadingFlow
				// turns false only after every value flow is written.
				repository.subscriptionInfoFlow.value = subscriptionInfo

				repository.monthlyPriceFlow.value = subscriptionInfo.monthlyPrice
				repository.yearlyPriceFlow.value = subscriptionInfo.yearlyPrice
				repository.specialOfferPriceFlow.value = subscriptionInfo.yearlySpecialOfferPrice
				repository.lifetimePriceFlow.value = subscriptionInfo.lifetimePrice
				repository.isYearlyFreeTrialAvailableFlow.value = subscriptionInfo.isYearlyFreeTrialAvailable
				repository.isSpecialOfferAvailableFlow.value = subscriptionInfo.isSpecialOfferYearlyAvailable
				repository.currencyFlow.value = subscriptionInfo.currencyCode
				// The derived values overwrite their flows only when computed, so otherwise the
				// previous values stay.
				if (compSavings != null) repository.yearlySavingsPercentFlow.value = compSavings
				if (compMonthlyEquiv != null) repository.monthlyEquivalentFlow.value = compMonthlyEquiv
				if (compYearlyEquiv != null) repository.yearlyEquivalentFlow.value = compYearlyEquiv

				repository.isLoadingFlow.value = false

				// Prefs are written only when a yearly price was found. Without one, every stored
				// key keeps its old value.
				if (subscriptionInfo.yearlyPrice.isNotBlank()) {
					// Persist the displayed prices.
					val prefs = repository.prefs
					prefs.putString(repository.monthlyPriceKey, subscriptionInfo.monthlyPrice)
					prefs.putString(repository.annualPriceKey, subscriptionInfo.yearlyPrice)
					prefs.putString(repository.currencyKey, subscriptionInfo.currencyCode)
					prefs.putBoolean(repository.yearlyTrialAvailableKey, subscriptionInfo.isYearlyFreeTrialAvailable)
					prefs.putString(repository.lifetimePriceKey, subscriptionInfo.lifetimePrice)
					// Store the trial length when readable, or an empty value when a trial exists
					// but its length could not be read.
					if (trialDays != null) prefs.putString(repository.yearlyTrialDaysKey, trialDays.toString())
					else if (subscriptionInfo.isYearlyFreeTrialAvailable) prefs.putString(repository.yearlyTrialDaysKey, "")
					if (compSavings != null) prefs.putString(repository.yearlySavingsPercentKey, compSavings.toString())
					if (!compMonthlyEquiv.isNullOrBlank()) prefs.putString(repository.monthlyEquivalentKey, compMonthlyEquiv)
					if (!compYearlyEquiv.isNullOrBlank()) prefs.putString(repository.yearlyEquivalentKey, compYearlyEquiv)
					// The special-offer keys are written only when that price exists, so stale
					// special-offer values can persist otherwise.
					if (subscriptionInfo.yearlySpecialOfferPrice.isNotBlank()) {
						prefs.putString(repository.specialOfferPriceKey, subscriptionInfo.yearlySpecialOfferPrice)
						prefs.putBoolean(repository.specialOfferAvailableKey, subscriptionInfo.isSpecialOfferYearlyAvailable)
						if (specialOfferTrialDays != null) {
							prefs.putString(repository.specialOfferTrialDaysKey, specialOfferTrialDays.toString())
						} else if (subscriptionInfo.isSpecialOfferYearlyAvailable) {
							prefs.putString(repository.specialOfferTrialDaysKey, "")
						}
					}
				}
				if (subscriptionInfo.lifetimePrice.isNotBlank()) {
				}
				// Track subscription details fetched successfully
				repository.mixpanel.trackEventWithProperties(
					"subscription_details",
					mapOf(
						"monthly_price" to subscriptionInfo.monthlyPrice,
						"yearly_price" to subscriptionInfo.yearlyPrice,
						"special_offer_price" to subscriptionInfo.yearlySpecialOfferPrice,
						"is_yearly_trial_available" to subscriptionInfo.isYearlyFreeTrialAvailable,
						"is_special_offer_available" to subscriptionInfo.isSpecialOfferYearlyAvailable,
						"currency_code" to subscriptionInfo.currencyCode,
						"available_packages_count" to availablePackages.size,
					)
				)
				// Teardown order is cancel the emitter, mark loading complete, then resume. The
				// isActive check skips resuming a continuation that is no longer active.
				emitter.cancel(null)
				loadingState.markComplete()
				if (continuation.isActive) continuation.resume(subscriptionInfo)

				// Returning here keeps the success path from falling into the fallback below.
				return
			}
		}
		// No offering found
		repository.loadPriceSnapshot(repository.choosePriceMode(loadingState))
		// Reached when no offering or no packages was found, right after the snapshot chosen by
		// choosePriceMode is loaded. It repeats the same teardown order as the success path, but
		// resumes with null.
		emitter.cancel(null)
		loadingState.markComplete()
		if (continuation.isActive) continuation.resume(null)
	}
}
