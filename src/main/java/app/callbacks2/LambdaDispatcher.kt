/*
 * Routes each value emitted by a Flow to one of several screens, adapters or app objects, chosen
 * by an integer kind fixed at construction. A caller builds one LambdaDispatcher with a kind and
 * the object that kind expects, then passes it to a Flow's collect. emit then runs once per value,
 * in emission order, on the collecting coroutine. The dispatcher keeps no state between emissions;
 * anything that persists, such as adapter items or a premium flag, lives in the targets. The
 * secondary constructor covers the case that forwards values into a channel.
 */
package app.callbacks2

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.project.rbxproject.Data.SessionCustomItem
import app.consent.AdTrackingState
import app.core.DurationFormat
import app.home.model.BillingTerms
import app.home.model.SubscriptionTier
import app.nordeza.ui.MixCardBinder
import com.project.rbxproject.room.ROOMSession.SessionCustom
import app.sound.model.Quote
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.project.rbxproject.BottomSheetDialogFragments.BelreniaSoundBottomSheetDialogFragment
import com.project.rbxproject.BottomSheetDialogFragments.FadeOutSoundBottomSheetDialogFragment
import com.project.rbxproject.R
import com.project.rbxproject.premium.MyApplication
import com.project.rbxproject.ui.fragments.CustomSessionFragment
import com.project.rbxproject.ui.fragments.InsightsFragment
import com.project.rbxproject.ui.fragments.LikedQuotesFragment
import com.project.rbxproject.ui.fragments.MainAmbientFragment
import com.project.rbxproject.ui.fragments.ManageSubscriptionFragment
import com.project.rbxproject.ui.fragments.PrivacyPreferencesFragment
import com.project.rbxproject.ui.fragments.SessionCreationV2Fragment
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

/**
 * Flow collector shared by several call sites: [kind] selects the callback that runs for
 * each emitted value and [target] is the object that callback works on.
 */
class LambdaDispatcher(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
) : FlowCollector<Any?> {

    /**
     * Binds kind 10, so every collected value is forwarded with send to this channel, and the
     * collector suspends until the channel accepts it.
     */
    constructor(channel: SendChannel<Any?>) : this(10, channel)

    /**
     * The kind picks one branch, and that branch casts both value and target to its own types, so
     * a pairing that does not match throws ClassCastException. A kind without a branch here does
     * nothing.
     */
    override suspend fun emit(value: Any?) {
        when (kind) {
            // The emitted value is ignored, so every emission reapplies the same state to the
            // binder.
            1 -> {
                (target as MixCardBinder).applyState(false, true)
            }
            // The adapter gets a fresh mutable copy of the list, so later changes to its items do
            // not touch the emitted list. When the adapter is null the list is not shown, but the
            // empty-state text is still toggled. binding!! throws if the fragment's view binding
            // has been cleared.
            2 -> {
                val sessions = value as List<SessionCustom>
                val fragment = target as CustomSessionFragment
                val adapter = fragment.sessionAdapter
                if (adapter != null) {
                    adapter.items = sessions.toMutableList()
                    adapter.notifyDataSetChanged()
                }
                // An empty list shows the placeholder text. For example, zero saved sessions gives
                // VISIBLE, and one or more gives GONE.
                if (sessions.isEmpty()) {
                    fragment.binding!!.textView.visibility = View.VISIBLE
                } else {
                    fragment.binding!!.textView.visibility = View.GONE
                }
            }
            3 -> {
                // Any Number is accepted and converted to Float, for example an Int 12 becomes
                // 12.0f, before it shifts the root FrameLayout vertically.
                val translationY = (value as Number).toFloat()
                val binding = (target as InsightsFragment).binding!!
                (binding.rootView as FrameLayout).translationY = translationY
            }
            4 -> {
                val quotes = value as List<Quote>
                quotes.size
                for (quote in quotes) {
                    quote.quoteId
                }
                (target as LikedQuotesFragment).quotesAdapter.submitList(quotes)
            }
            5 -> {
                value as Boolean
                (target as MainAmbientFragment).updateUpgradeButton()
            }
            6 -> {
                val fragment = target as ManageSubscriptionFragment
                // NONE and SUBSCRIPTION share the upgrade layout. LIFETIME shows the manage texts
                // and hides the upgrade hint and card.
                when (value as SubscriptionTier) {
                    SubscriptionTier.NONE, SubscriptionTier.SUBSCRIPTION -> {
                        (fragment.binding!!.firstView as CardView).visibility = View.VISIBLE
                        (fragment.binding!!.fifthView as TextView).text = fragment.getString(R.string.upgrade_to_grow)
                        (fragment.binding!!.sixthView as TextView).text = fragment.getString(R.string.upgrade_subtitle)
                        (fragment.binding!!.secondView as TextView).visibility = View.VISIBLE
                        (fragment.binding!!.thirdView as CardView).visibility = View.VISIBLE
                    }
                    SubscriptionTier.LIFETIME -> {
                        (fragment.binding!!.firstView as CardView).visibility = View.VISIBLE
                        (fragment.binding!!.fifthView as TextView).text = fragment.getString(R.string.manage_subscription)
                        (fragment.binding!!.sixthView as TextView).text = fragment.getString(R.string.manage_subtitle)
                        (fragment.binding!!.secondView as TextView).visibility = View.GONE
                        (fragment.binding!!.thirdView as CardView).visibility = View.GONE
                    }
                }
            }
            // There are two paths. If the settings screen no longer lists ad tracking, this screen
            // closes itself. Otherwise the fragment's switches are redrawn from the manager's
            // current snapshot.
            7 -> {
                value as AdTrackingState?
                val fragment = target as PrivacyPreferencesFragment
                if (!fragment.adTrackingManager.isListedInSettings()) {
                    val navController = androidx.navigation.fragment.NavHostFragment.findNavController(fragment)
                    val destination = navController.currentDestination
                    // Popping only when the current destination is this fragment stops a late
                    // emission from popping an unrelated screen. That covers an emission that
                    // arrives after the pop, or while another screen is on top.
                    if (destination != null && destination.id == R.id.privacyPreferencesFragment) {
                        val breadcrumb = "Privacy preferences closed: Settings no longer lists it (mode OFF, or the row hidden here), the stored answer is kept"
                        Timber.tag("AdTracking")
                        // The Crashlytics breadcrumb is wrapped in runCatching so that a logging
                        // failure cannot stop navController.popBackStack() from running.
                        runCatching {
                            FirebaseCrashlytics.getInstance().log("[AdTracking] $breadcrumb")
                        }
                        navController.popBackStack()
                    }
                } else {
                    val snapshot = fragment.adTrackingManager.currentSnapshot()
                    // Under the same mode, the snapshot is applied only when its switches object
                    // is a different instance from the one the fragment holds. Because !==
                    // compares references, an equal but newly built object still causes a repaint.
                    // Under a different mode the snapshot is always applied.
                    if (snapshot.decidedUnderMode == fragment.switchPaintMode) {
                        if (snapshot.switches !== fragment.switchState) {
                            fragment.applySnapshot(snapshot)
                        }
                    } else {
                        fragment.applySnapshot(snapshot)
                    }
                }
            }
            // When hasSavedSession is true the beat list in the adapter is left as is. The
            // duration text and item visibility are still refreshed on every emission.
            8 -> {
                val beatList = value as List<SessionCustomItem>
                val fragment = target as SessionCreationV2Fragment
                if (!fragment.hasSavedSession) {
                    val adapter = fragment.beatAdapter
                    val items = adapter.items
                    // The adapter's own list is refilled in place rather than replaced, so the
                    // adapter keeps holding the same list object.
                    items.clear()
                    items.addAll(beatList)
                    adapter.notifyDataSetChanged()
                }
                val totalSeconds = fragment.totalDurationSeconds()
                val durationText = fragment.binding!!.durationText
                val resources = fragment.resources
                durationText.text = com.google.android.gms.internal.play_billing.q0_2.B(
                    resources,
                    totalSeconds,
                    DurationFormat.LESS_THAN_ONE_MINUTE,
                )
                // Items are shown only when the emitted beat list is non-empty.
                fragment.setItemsVisible(beatList.isNotEmpty())
            }
            10 -> (target as SendChannel<Any?>).send(value)
            16 -> {
                val isPremium = value as Boolean
                val adapter = (target as BelreniaSoundBottomSheetDialogFragment).adapter
                // Nothing happens unless the premium flag actually changes, so repeated emissions
                // of the same value cause no redraw. On a change, each row is notified with the
                // "premium_status" payload, which RecyclerView passes to onBindViewHolder so rows
                // can update partly. For example, eight items flipping from false to true give
                // eight calls, for positions 0 to 7.
                if (adapter != null && isPremium != adapter.premiumUser) {
                    adapter.premiumUser = isPremium
                    val count = adapter.items.size
                    for (position in 0 until count) {
                        adapter.notifyItemChanged(position, "premium_status")
                    }
                }
            }
            17 -> {
                val isPremium = value as Boolean
                val adapter = (target as FadeOutSoundBottomSheetDialogFragment).soundAdapter
                // Follows the same rule as kind 16, applied to the fade-out sheet's sound adapter.
                if (adapter != null && isPremium != adapter.premiumUser) {
                    adapter.premiumUser = isPremium
                    val count = adapter.items.size
                    for (position in 0 until count) {
                        adapter.notifyItemChanged(position, "premium_status")
                    }
                }
            }
            // Here the target is itself a callback, and it is called with the emitted value, which
            // may be null.
            21 -> {
                (target as (BillingTerms?) -> Unit).invoke(value as BillingTerms?)
            }
            23 -> {
                // Each connectivity change is logged as one event, whose "online" parameter
                // carries the new Boolean.
                val isOnline = value as Boolean
                (target as MyApplication).trackingEvents().logEvent("connectivity_changed", mapOf("online" to isOnline))
            }
        }
    }
}
