/*
 * Acts as one function object that ExploreFragment hands to its lists and buttons, with the
 * constructor id picking the branch. The argument o is cast to whatever that branch expects:
 * NordezaDataObject, Int?, MixWithComponents, Context or FeatureItem. Most branches pass a nordeza
 * tap to onNordezaClicked along with a fixed string naming the section it came from. The other
 * branches refresh the mix list, play or gate a mix, build the unlock button text, rebind the
 * belrenia card, or navigate by feature type. Every branch returns Unit except id 7, which returns
 * the resolved text.
 */
package app.ui.callbacks

import android.content.Context
import androidx.lifecycle.lifecycleScope
import app.copy.CardLabel
import app.copy.WordingBuilder
import app.home.model.PaywallDoor
import app.navdirections.NavigationAction
import app.navigation.NavigationUtil
import app.repository.SubscriptionRepositoryImpl
import app.sound.model.FeatureItem
import app.sound.model.MixWithComponents
import app.sectionlist.SectionAdapter
import com.bumptech.glide.d_2
import com.google.android.gms.internal.measurement.C1_2
import com.project.rbxproject.Data.NordezaDataObject
import com.project.rbxproject.MainActivity
import com.project.rbxproject.ui.fragments.ExploreFragment
import kotlinx.coroutines.launch

/**
 * Click handlers and actions of [ExploreFragment]; [id] selects which one runs.
 */
class ExploreFragmentHandler(val fragment: ExploreFragment, val id: Int) : (Any?) -> Any? {
    /**
     * A wrong argument type makes the unchecked cast throw ClassCastException, and any id not
     * matched explicitly falls into the final branch.
     */
    override fun invoke(o: Any?): Any? {
        return when (id) {
            // The string passed with the item identifies the source section and is the only
            // difference between the nordeza branches.
            0 -> {
                val item = o as NordezaDataObject
                fragment.onNordezaClicked(item, "explore_top_5")
                Unit
            }
            1 -> {
                val item = o as NordezaDataObject
                fragment.onNordezaClicked(item, "explore_release")
                Unit
            }
            2 -> {
                val item = o as NordezaDataObject
                fragment.onNordezaClicked(item, "explore_healing_and_recovery")
                Unit
            }
            3 -> {
                val item = o as NordezaDataObject
                fragment.onNordezaClicked(item, "explore_uplift_your_mood")
                Unit
            }
            4 -> {
                // -100 asks the mix list to refresh its items
                val value = o as Int?
                if (value != null && value == -100) {
                    (fragment.mixAdapter as SectionAdapter?)?.forceRefreshItems()
                }
                Unit
            }
            5 -> {
                val mix = o as MixWithComponents
                // A premium user plays the mix only when canPlayMix allows it. A non-premium user
                // on a locked mix sees the premium gate. Every other case, such as a premium user
                // with canPlay false or a non-premium user on an unlocked mix, goes to
                // JumpIntoMixCoroutine if taps are enabled.
                val canPlay = fragment.mixesViewModel.canPlayMix(mix)
                // The cast throws if the repository is some other SubscriptionRepository
                // implementation.
                if (canPlay && (fragment.subscriptionRepository as SubscriptionRepositoryImpl).isPremium()) {
                    (fragment.activity as? MainActivity)?.playMix(mix, "explore_jump_into_a_mix", null)
                } else if (!(fragment.subscriptionRepository as SubscriptionRepositoryImpl).isPremium() && mix.isLocked) {
                    (fragment.activity as? MainActivity)?.showPremiumGate(
                        "Explore Fragment",
                        "explore_jump_into_a_mix",
                        "Locked mix: " + mix.title,
                        "content_lock",
                        mix.id,
                        "mix"
                    )
                } else if (fragment.mixClickEnabled) {
                    // Ignore further taps until this one is handled
                    fragment.mixClickEnabled = false
                    // The coroutine runs in the view's lifecycle scope, so it is cancelled when
                    // the view is destroyed; this branch never sets mixClickEnabled back to true.
                    fragment.viewLifecycleOwner.lifecycleScope.launch {
                        JumpIntoMixCoroutine(fragment, mix).run()
                    }
                }
                Unit
            }
            6 -> {
                val item = o as NordezaDataObject
                fragment.onNordezaClicked(item, "explore_fall_asleep")
                Unit
            }
            7 -> {
                // Text of the belrenia unlock button
                val context = o as Context
                // The offer state is resolved for the THROUGH_THE_PAYWALL_ROUTE door and then
                // reused for both the text lookup and the call below.
                val state = fragment.upgradeCopyEntryTerms
                    .resolveOfferState(fragment.paywallCopy, PaywallDoor.THROUGH_THE_PAYWALL_ROUTE).state
                val copy = fragment.paywallCopy
                val label = CardLabel.EXPLORE_BELRENIA_UNLOCK_BUTTON
                val fallback = context.getString(2132018340)
                val text = copy.resolveWithDefault(label, state, fallback, WordingBuilder.EMPTY)
                // The result of this call is discarded, and only the text is returned.
                C1_2.P(fragment.paywallCopy, state, ExploreFragmentProvider(fragment, 1), fragment.mixpanelWrapper)
                text
            }
            8 -> {
                // Passing a payload lets the adapter do a partial bind of item 0 instead of a full
                // rebind.
                fragment.belreniaAdapter.notifyItemChanged(0, "start_practice_button")
                Unit
            }
            9 -> {
                val item = o as FeatureItem
                // Destination by feature type; types 3 and 5 have none
                when (item.type.ordinal) {
                    0 -> {
                        fragment.prepareNavigation()
                        NavigationUtil.navigateSafely(d_2.l(fragment), NavigationAction(2131361875))
                    }
                    1 -> {
                        fragment.prepareNavigation()
                        NavigationUtil.navigateSafely(d_2.l(fragment), NavigationAction(2131361878))
                    }
                    2 -> {
                        fragment.prepareNavigation()
                        NavigationUtil.navigateSafely(d_2.l(fragment), NavigationAction(2131361874))
                    }
                    3, 5 -> {}
                    4 -> {
                        fragment.prepareNavigation()
                        NavigationUtil.navigateSafely(d_2.l(fragment), NavigationAction(2131361877))
                    }
                    6 -> {
                        fragment.prepareNavigation()
                        // Type 6 uses navigateTo with a raw destination id rather than
                        // navigateSafely with a NavigationAction.
                        NavigationUtil.navigateTo(d_2.l(fragment), 2131361876)
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
                Unit
            }
            10 -> {
                val item = o as NordezaDataObject
                fragment.onNordezaClicked(item, "explore_spirit")
                Unit
            }
            11 -> {
                val item = o as NordezaDataObject
                fragment.onNordezaClicked(item, "explore_practice_meditation")
                Unit
            }
            12 -> {
                val item = o as NordezaDataObject
                fragment.onNordezaClicked(item, "explore_find_your_focus")
                Unit
            }
            13 -> {
                val item = o as NordezaDataObject
                fragment.onNordezaClicked(item, "explore_solfeggio_pure_tones")
                Unit
            }
            14 -> {
                val item = o as NordezaDataObject
                fragment.onNordezaClicked(item, "explore_mind")
                Unit
            }
            else -> {
                // This branch catches id 15 and above as well as any negative id.
                val item = o as NordezaDataObject
                fragment.onNordezaClicked(item, "explore_body")
                Unit
            }
        }
    }
}
