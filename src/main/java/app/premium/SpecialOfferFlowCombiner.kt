package app.premium

import com.project.rbxproject.premium.SpecialOfferActivityFragment
import kotlinx.coroutines.flow.combine

class SpecialOfferFlowCombiner(private val fragment: SpecialOfferActivityFragment) {

    /**
     * The typed combine overloads take at most five flows, so eight need nesting.
     */
    suspend fun combineFlows() {
        // The four offer flows are combined first, then merged with the other four flows.
        val offers = combine(
            flow = fragment.subscriptionRepository.startFlow,
            flow2 = fragment.subscriptionRepository.upsellFlow,
            flow3 = fragment.subscriptionRepository.ultrahardLimitedFlow,
            flow4 = fragment.subscriptionRepository.welcomeGiveawayFlow,
            transform = { start, upsell, ultrahardLimited, welcomeGiveaway ->
                listOf(start, upsell, ultrahardLimited, welcomeGiveaway)
            }
        )
        // Nothing is emitted until all eight flows have emitted once; the destructuring depends on
        // the list order start, upsell, ultrahardLimited, welcomeGiveaway.
        combine(
            flow = fragment.subscriptionRepository.assetsFlow,
            flow2 = fragment.subscriptionRepository.musicFlow,
            flow3 = fragment.subscriptionRepository.commonArtFlow,
            flow4 = fragment.subscriptionRepository.rareArtFlow,
            flow5 = offers,
            transform = { assets, music, commonArt, rareArt, (start, upsell, ultrahardLimited, welcomeGiveaway) ->
                SubscriptionOfferResult(
                    start = start,
                    upsell = upsell,
                    ultrahardLimited = ultrahardLimited,
                    welcomeGiveaway = welcomeGiveaway,
                    asset = assets,
                    music = music,
                    common = commonArt,
                    rare = rareArt
                )
            }
        ).collect(SpecialOfferCollector(fragment, 3))
    }
}
