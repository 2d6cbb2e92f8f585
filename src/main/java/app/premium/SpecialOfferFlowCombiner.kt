package app.premium

import com.project.rbxproject.premium.SpecialOfferActivityFragment
import kotlinx.coroutines.flow.combine

class SpecialOfferFlowCombiner(private val fragment: SpecialOfferActivityFragment) {

    /**
     * The typed combine overloads take at most five flows, so seven need nesting.
     */
    suspend fun combineFlows() {
        // The four offer flows are combined first, then merged with the amounts behind them.
        val offers = combine(
            flow = fragment.subscriptionRepository.specialOfferHasTrial,
            flow2 = fragment.subscriptionRepository.monthlyPrice,
            flow3 = fragment.subscriptionRepository.specialOfferPrice,
            flow4 = fragment.subscriptionRepository.currency,
            transform = { hasTrial, monthly, offer, currency ->
                listOf<Any>(hasTrial, monthly, offer, currency)
            }
        )
        // Nothing is emitted until all flows have emitted once; the destructuring depends on
        // the list order hasTrial, monthly, offer, currency.
        combine(
            flow = fragment.subscriptionRepository.monthlyPriceMicros,
            flow2 = fragment.subscriptionRepository.specialOfferPriceMicros,
            flow3 = fragment.subscriptionRepository.pricesFromSnapshot,
            flow4 = offers,
            transform = { monthlyMicros, offerMicros, fromSnapshot, (hasTrial, monthly, offer, currency) ->
                PricingData(
                    specialOfferHasFreeTrial = hasTrial as Boolean,
                    monthlyPrice = monthly as String,
                    specialOfferPrice = offer as String,
                    currencyCode = currency as String,
                    amountsAndProvenance = OfferAmountsAndProvenance(monthlyMicros, offerMicros, fromSnapshot, false),
                )
            }
        ).collect(SpecialOfferCollector(fragment, 3))
    }
}
