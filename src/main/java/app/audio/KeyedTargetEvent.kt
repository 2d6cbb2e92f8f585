/*
 * Routes a click to one of many screen actions, picked by the integer kind given at construction,
 * with target and payload carrying the objects that action needs. onClick casts both to the types
 * its branch expects, so a listener built with a mismatched pair fails at the cast when tapped.
 * Many branches read the row's live bindingAdapterPosition at click time, not a position captured
 * at bind time, and skip the tap when it is -1. Some branches clear a fragment flag before
 * launching work on the view lifecycle scope, which stops repeated taps from starting the same
 * work twice.
 */
package app.audio

import adapters.BelreniaAdapter
import adapters.ClickableItemHolder
import adapters.InsightCardAdapter
import adapters.OptionAdapter
import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBinding
import app.analytics.FadingDialog
import app.analytics.ReviewPromptManager
import app.analytics.ToastController
import app.beats.BeatViewHolder
import app.nordeza.NordezaAdapterHolder
import app.nordeza.NordezaViewHolder
import app.common.FragmentRef
import app.core.LanguageRow
import app.home.model.AnswerChoice
import app.home.model.Answered
import app.mixes.MixViewHolder
import app.onboarding2.HeardFromNavigationCoroutine
import app.picker.PlanAdapter
import app.picker.PlanItemViewHolder
import app.picker.SectionedListAdapter
import app.playback.playMixById
import app.playback.RestoreResultHandler
import app.repository.SubscriptionRepository
import app.sectionlist.GenericItemViewHolder
import app.sectionlist.ItemAdapter
import app.sectionlist.ItemViewHolder
import app.session2.SessionViewHolder
import app.share.ShareHelper
import app.sound.model.BelreniaDataItem
import app.sound.model.FadeOutSoundDataObject
import app.sound.model.GuideItem
import app.sound.model.MarketingCardItem
import app.support3.ResourceAdapter
import app.ui.CardAdapter
import app.ui.binding.HomeQuoteBinding
import app.ui.callbacks.CustomBeatSaveAction
import app.ui.callbacks.CustomSessionSaver
import app.ui.callbacks.ExploreSearchSubmit
import app.ui.callbacks.MixFragmentDelay
import com.google.android.gms.internal.measurement.C1_2
import com.project.rbxproject.BottomSheetDialogFragments.PlayPageBottomSheetDialogFragment
import com.project.rbxproject.BottomSheetDialogFragments.RenewYourSubscriptionBottomSheetDialogFragment
import com.project.rbxproject.Data.NordezaDataObject
import com.project.rbxproject.MainActivity
import com.project.rbxproject.Onboarding.HeardFromFragment
import com.project.rbxproject.Onboarding.OnboardingActivity
import com.project.rbxproject.room.Mixes.MixObject
import com.project.rbxproject.room.ROOMSession.SessionCustom
import com.project.rbxproject.room.ROOMSessionCustomBeats.SessionCustomBeat
import com.project.rbxproject.room.ROOMcustom.BeatCustom
import com.project.rbxproject.ui.fragments.AllQuotesFragment
import com.project.rbxproject.ui.fragments.BeatListFragment
import com.project.rbxproject.ui.fragments.BelreniaPlayPageFragment
import com.project.rbxproject.ui.fragments.CustomBeatFragment
import com.project.rbxproject.ui.fragments.CustomSessionFragment
import com.project.rbxproject.ui.fragments.ExploreFragment
import com.project.rbxproject.ui.fragments.HomeFragment
import com.project.rbxproject.ui.fragments.MixFragment
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.restorePurchasesWith
import kotlinx.coroutines.launch

/**
 * Click listener that runs one of several actions, chosen by [kind], on [target] and [payload].
 */
class KeyedTargetEvent(
    val target: Any?,
    val kind: Int,
    val payload: Any?,
) : View.OnClickListener {
    /**
     * Every kind from 0 to 23 has its own branch, and any other value falls to the final else
     * branch, which saves a custom beat. Each branch reads target and payload in its own fixed
     * way, so the meaning of each argument is set by kind alone.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onClick(view: View?) {
        // The branches are independent. Only branch 22 returns early, and all other branches
        // simply end when the when block ends.
        when (kind) {
            17 -> {
                val fragment : RenewYourSubscriptionBottomSheetDialogFragment = target as RenewYourSubscriptionBottomSheetDialogFragment
                // The source string is passed on to showPremiumGate below as the gate's source.
                val source : String = payload as String
                // The flag is set before dismiss() runs, so it already reads true during that call.
                fragment.renewTapped = true
                fragment.dismiss()
                // The flag is set and dismiss() runs on every tap. The gate opens only while the sheet
                // is attached to a MainActivity.
                val activity = fragment.activity as? MainActivity
                // When the sheet has no activity, or its activity is not a MainActivity, the tap
                // only sets the flag and dismisses the sheet.
                if (activity != null) {
                    MainActivity.showPremiumGate(activity, source, "Renew your mix", "Locked mix - renew to unlock", null, null, null, null, fragment.copy.currentVariantId(), 504)
                }
            }
            23 -> {
                val holder : SessionViewHolder = payload as SessionViewHolder
                val listener : FragmentRef? = target as FragmentRef?
                if (listener != null) {
                    // bindingAdapterPosition is read at tap time, so it reflects moves or removals
                    // made after the row was bound.
                    val position : Int = holder.bindingAdapterPosition
                    // -1 is RecyclerView.NO_POSITION, which is returned while the holder has no
                    // valid adapter position. Such taps are ignored.
                    if (position != -1) {
                        val fragment = listener.fragment as CustomSessionFragment
                        // playEnabled works as a latch. It is cleared before the save launches,
                        // so further taps do nothing until something sets it back to true.
                        if (fragment.playEnabled) {
                            // The tapped position is stored on the fragment before the session is
                            // read, so the fragment can tell which row started the save.
                            fragment.selectedPosition = position
                            val sessionAdapter = fragment.sessionAdapter!!
                            val session : SessionCustom = sessionAdapter.items.get(position) as SessionCustom
                            val title : String = session.title
                            val description : String = session.description
                            val sessionId : String = session.id.toString()
                            val sessionItems = session.sessionItems
                            val beats = ArrayList<SessionCustomBeat>()
                            // Every session item is cast to SessionCustomBeat. An item of any
                            // other type makes the cast throw before the latch is cleared.
                            for (sessionItem in sessionItems) {
                                beats.add(sessionItem as SessionCustomBeat)
                            }
                            fragment.playEnabled = false
                            // The save runs on the view lifecycle scope, so it is cancelled if the
                            // fragment's view is destroyed first.
                            fragment.viewLifecycleOwner.lifecycleScope.launch {
                                CustomSessionSaver(fragment, sessionId, title, description, beats)
                            }
                        }
                    }
                }
            }
            21 -> {
                val fragment : Fragment = target as Fragment
                val restoreSourceScreen : String = payload as String
                // Everything in this branch needs a MainActivity host, and without one the tap
                // does nothing.
                val activity = fragment.activity as? MainActivity
                if (activity != null) {
                    // There are three outcomes: restore not allowed gives a toast, a user without
                    // pro access gets a long toast and a restore call, and a user who already has
                    // pro access gets only a short toast.
                    if (!MainActivity.canRestorePurchases(activity)) {
                        val message : String = activity.getString(2132017737)
                        MainActivity.showToast(activity, message, 0L, 6)
                    } else {
                        // hasProAccessWithoutOverride is checked here, not hasProAccess, so only
                        // access without the override decides whether a restore is started.
                        if (!(activity.subscriptionRepository as SubscriptionRepository).hasProAccessWithoutOverride()) {
                            val message : String = activity.getString(2132017960)
                            // The 15000 ms duration keeps this toast up while the restore runs.
                            MainActivity.showToast(activity, message, 15000L, 4)
                            // Two RestoreResultHandler objects are passed, built with the same
                            // activity and source and differing only in their last argument, 0 for
                            // the first and 1 for the second.
                            Purchases.sharedInstance.restorePurchasesWith(
                                RestoreResultHandler(activity, restoreSourceScreen, 0),
                                RestoreResultHandler(activity, restoreSourceScreen, 1)
                            )
                        } else {
                            // Here the user already has access, so no restore call is made and
                            // only the 3000 ms toast appears.
                            val message : String = activity.getString(2132017959)
                            MainActivity.showToast(activity, message, 3000L, 4)
                        }
                    }
                }
            }
            20 -> {
                val onAction : () -> Unit = target as () -> Unit
                val controller : ToastController = payload as ToastController
                // The caller's action runs first. The pending hide runnable is then cancelled so
                // it cannot fire a second hide later, and the toast is hidden at once.
                onAction.invoke()
                val pendingHide = controller.hideRunnable
                if (pendingHide != null) {
                    controller.handler.removeCallbacks(pendingHide)
                }
                // hideRunnable is cleared even when it was already null, so the controller holds
                // no stale runnable after this tap.
                controller.hideRunnable = null
                controller.hide()
            }
            19 -> {
                val onAction : () -> Unit = target as () -> Unit
                val dialog : FadingDialog = payload as FadingDialog
                // This mirrors branch 20. The action runs, the scheduled fade runnable is removed
                // from mainHandler, and then the dialog fades out right away.
                onAction.invoke()
                val fadeAnimator = dialog.fadeAnimator
                if (fadeAnimator != null) {
                    dialog.mainHandler.removeCallbacks(fadeAnimator)
                }
                // The field is nulled after the callback is removed, so later code sees no
                // scheduled fade.
                dialog.fadeAnimator = null
                dialog.fadeOut(dialog.contentView)
            }
            18 -> {
                val fragment : HeardFromFragment = target as HeardFromFragment
                val answer : AnswerChoice = payload as AnswerChoice
                // initialized works as a one-shot guard. The first accepted answer sets it, and
                // every later tap in this fragment does nothing.
                if (fragment.initialized) {
                } else {
                    fragment.initialized = true
                    val viewModel = fragment.viewModel
                    // The view model's answerSink is set before the selection UI updates and
                    // before the answer is saved.
                    viewModel.answerSink.value = answer
                    fragment.updateSelection(answer)
                    val context = fragment.context
                    if (context != null) {
                        // The haptic only fires when both a context and an OnboardingActivity host
                        // are present. The steps after it run either way.
                        val activity = fragment.activity as OnboardingActivity?
                        if (activity != null) {
                            activity.vibrate2(context)
                        }
                    }
                    val mixpanelWrapper = fragment.mixpanelWrapper
                    val shownOrder = fragment.currentOptions
                    // shown_position is 1-based. The answer at index 0 of currentOptions gives 1,
                    // and an answer missing from that list gives -1 + 1 = 0.
                    val properties = mapOf(
                        "heard_from" to answer.key,
                        "shown_position" to shownOrder.indexOf(answer) + 1
                    )
                    mixpanelWrapper.trackEventWithProperties("ob_heard_from", properties)
                    // The answer is saved wrapped in Answered before navigation is launched, so
                    // the stored value exists when the navigation coroutine runs.
                    fragment.sharedPreferencesManager.saveHeardFrom(Answered(answer))
                    // Navigation runs in a coroutine on the view lifecycle scope, so it is dropped
                    // if the view is destroyed before it completes.
                    fragment.viewLifecycleOwner.lifecycleScope.launch(
                        block = HeardFromNavigationCoroutine(fragment)
                    )
                }
            }
            13 -> {
                val holder : ClickableItemHolder = payload as ClickableItemHolder
                val adapter : InsightCardAdapter = target as InsightCardAdapter
                // Here the holder is the payload and the adapter is the target, the reverse of
                // branch 14.
                val position : Int = holder.bindingAdapterPosition
                if (position != -1) {
                    val item = adapter.currentList[position]
                    // A null entry in currentList is skipped. Otherwise the item goes to
                    // secondaryInflater, which is cast to a one-argument function.
                    if (item != null) {
                        (adapter.secondaryInflater as (Any) -> Unit).invoke(item)
                    }
                }
            }
            15 -> {
                val onPick : (Any?) -> Unit = target as (Any?) -> Unit
                val row : LanguageRow = payload as LanguageRow
                // Only the row's locale reaches the callback, not the row itself.
                onPick(row.locale)
            }
            14 -> {
                val holder : ItemViewHolder = target as ItemViewHolder
                val adapter : ItemAdapter = payload as ItemAdapter
                val position : Int = holder.bindingAdapterPosition
                if (position != -1) {
                    val item = adapter.currentList[position]
                    // Items that are GenericItemViewHolder instances are not forwarded to
                    // onItemClick, so taps on them do nothing here.
                    if (item !is GenericItemViewHolder) {
                        adapter.onItemClick(item as Any)
                    }
                }
            }
            22 -> {
                val holder : MixViewHolder = target as MixViewHolder
                val position : Int = holder.bindingAdapterPosition
                // The position is checked before the listener, so a row with no valid position
                // never reaches the fragment.
                if (position != -1) {
                    val listener : FragmentRef? = payload as FragmentRef?
                    if (listener != null) {
                        val fragment = listener.fragment as MixFragment
                        // viewCreated is the latch for this branch. It must be true to open a mix
                        // and is set to false once a mix is opened.
                        if (fragment.viewCreated) {
                            val hasProAccess = (fragment.subscriptionRepository as SubscriptionRepository).hasProAccess()
                            // Without a subscription only the first three mixes can be opened.
                            if (hasProAccess || position < 3) {
                                // With the latch cleared, a second tap before something sets
                                // viewCreated back to true skips the open path and reaches the
                                // premium gate below.
                                fragment.viewCreated = false
                                // canSkipLive is only written when it is currently true, which
                                // avoids a needless write to the live value.
                                if (fragment.mixViewModel.canSkipLive.value == true) {
                                    fragment.mixViewModel.canSkipLive.value = false
                                }
                                // The pending source is set before playback is launched, so the
                                // view model already holds it when the mix starts.
                                fragment.mixViewModel.setPendingSource("library_mixes")
                                val mixActivityHolder = fragment.mixAdapterListener
                                if (mixActivityHolder != null) {
                                    // mixId stays 0 when the adapter, its items or the mix's
                                    // stored id is missing, and playback is then asked for id 0.
                                    var mixId = 0
                                    val mixAdapter = fragment.mixAdapter
                                    if (mixAdapter != null) {
                                        val items = mixAdapter.items
                                        val mix = if (items != null) items.get(position) as MixObject? else null
                                        if (mix != null) {
                                            val storedMixId = mix.mixId
                                            if (storedMixId != null) {
                                                mixId = storedMixId
                                            }
                                        }
                                    }
                                    // mixAdapterListener is cast to MainActivity, so a listener of
                                    // any other type throws at this line.
                                    val activity = mixActivityHolder as MainActivity
                                    // MainActivity.observeViewModel() exists nowhere (MainActivity starts no view-model observers):
                                    // activity.observeViewModel()
                                    activity.lifecycleScope.launch { activity.playMixById(mixId) }
                                }
                                // The adapter is looked up again at the same position. A missing
                                // adapter, item or nordeza object gives a null type.
                                val typeAdapter = fragment.mixAdapter
                                val nordeZaType : Int?
                                if (typeAdapter != null) {
                                    val items = typeAdapter.items
                                    val mix = if (items != null) items.get(position) as MixObject? else null
                                    if (mix != null) {
                                        val nordeZaObject = mix.nordeZaObject
                                        if (nordeZaObject != null) {
                                            nordeZaType = nordeZaObject.type
                                        } else {
                                            nordeZaType = null
                                        }
                                    } else {
                                        nordeZaType = null
                                    }
                                } else {
                                    nordeZaType = null
                                }
                                // Type 2 gives "Custom Beat", and any type outside 0..3 gives
                                // "Ambient". A missing nordeza object leaves the value as an
                                // empty string.
                                var looperMode = ""
                                if (nordeZaType != null) {
                                    when (nordeZaType) {
                                        0 -> looperMode = "Ambient"
                                        1 -> looperMode = "Pre-created"
                                        2 -> looperMode = "Custom Beat"
                                        3 -> looperMode = "Custom Session"
                                        else -> looperMode = "Ambient"
                                    }
                                }
                                val mixpanelWrapper = fragment.mixpanelWrapper
                                // The same row is read a third time. A missing mix leaves
                                // totalSounds null, and toString() then sends the text "null".
                                val soundsAdapter = fragment.mixAdapter
                                val totalSounds : Int?
                                if (soundsAdapter != null) {
                                    val items = soundsAdapter.items
                                    val mix = if (items != null) items.get(position) as MixObject? else null
                                    if (mix != null) {
                                        totalSounds = mix.totalSounds
                                    } else {
                                        totalSounds = null
                                    }
                                } else {
                                    totalSounds = null
                                }
                                // Example: a type-1 mix with 5 sounds sends "5" and "Pre-created",
                                // and a mix with no nordeza object sends an empty beat type.
                                val properties = mapOf(
                                    "mix_fragment_mix_total_sounds" to totalSounds.toString(),
                                    "mix_fragment_mix_beat_type" to looperMode
                                )
                                mixpanelWrapper.trackEventWithProperties("mix_fragment_mix_name", properties)
                                // MixFragmentDelay runs on the fragment's view lifecycle scope
                                // after the analytics event is sent.
                                fragment.viewLifecycleOwner.lifecycleScope.launch {
                                    MixFragmentDelay(fragment)
                                }
                                // This return is what keeps an opened mix from also reaching the
                                // premium gate below.
                                return
                            }
                        }
                        // This is reached when viewCreated is false or when a user without pro
                        // access taps position 3 or later. Example: a free user tapping position 3
                        // sees this gate, and one tapping position 2 does not.
                        val activity = fragment.activity as? MainActivity
                        if (activity != null) {
                            MainActivity.showPremiumGate(activity, "Library Mix Tab", "Saved Mixes Lock", "Saved Mixes Lock", null, null, null, null, null, 1016)
                        }
                    }
                }
            }
            11 -> {
                val adapter : OptionAdapter = target as OptionAdapter
                // The payload string is handed unchanged to the adapter's onItemClick, which is
                // cast to SwitchCallback.
                val currentItem : String = payload as String
                (adapter.onItemClick as app.callbacks2.SwitchCallback).invoke(currentItem)
            }
            16 -> {
                val fragment : PlayPageBottomSheetDialogFragment = target as PlayPageBottomSheetDialogFragment
                val originalText : String = payload as String
                // The title's current maxLines is compared with the fragment's stored maxLines to
                // decide whether this tap expands or collapses.
                val maxLines : Int? = fragment.binding?.titleText?.maxLines
                // A title showing no more than maxLines lines counts as collapsed, so the
                // tap expands it. Any other state collapses it.
                if (maxLines!! <= fragment.maxLines) {
                    // The full text is restored before maxLines is lifted, so the expanded view
                    // shows the untruncated title.
                    fragment.binding?.titleText?.text = originalText
                    // Int.MAX_VALUE is above any smaller stored limit, so the next tap takes the
                    // collapse branch.
                    fragment.binding?.titleText?.maxLines = Int.MAX_VALUE
                    // Highlight spans are applied again after the text is replaced, since setting
                    // the text drops the spans it had before.
                    fragment.applyHighlightSpans(fragment.binding?.titleText!!)
                    val beatId : String? = C1_2.a(fragment.contentId, fragment.title)
                    // The expansion is only tracked when tracking is enabled and the id differs
                    // from the last one sent. Expanding the same beat again sends nothing, and
                    // expanding another beat sends a new event.
                    if (beatId != null && fragment.shouldTrackExpansion && fragment.lastExpandedBeatId != beatId) {
                        fragment.lastExpandedBeatId = beatId
                        fragment.mixpanelWrapper.trackEventWithProperties(
                            "beat_description_expanded",
                            mapOf(
                                "beat_id" to beatId,
                                "description_word_count" to fragment.descriptionWordCount
                            )
                        )
                    }
                } else {
                    // lineCount reflects the current layout of the expanded text.
                    val lineCount : Int? = fragment.binding?.titleText?.lineCount
                    // The text is only re-truncated when it spans at least maxLines
                    // lines. Shorter text is left untouched.
                    if (lineCount!! >= fragment.maxLines) {
                        // Spans are applied before truncateTextToFit receives the original text.
                        fragment.applyHighlightSpans(fragment.binding?.titleText!!)
                        fragment.truncateTextToFit(originalText)
                    }
                }
            }
            // Popping the back stack only happens while the fragment is still added. Dismissing
            // the dialog is separate and happens whenever a dialog was passed.
            6 -> {
                val fragment : BelreniaPlayPageFragment = target as BelreniaPlayPageFragment
                val dialog : AlertDialog? = payload as AlertDialog?
                if (fragment.isAdded) {
                    // autoHide is stopped before the pop, so it does not act on a page that is
                    // being removed.
                    fragment.autoHide.stop()
                    fragment.findNavController().popBackStack()
                }
                if (dialog != null) {
                    dialog.dismiss()
                }
            }
            // The binding is cast to HomeQuoteBinding, so this kind must only be used with a home
            // quote layout.
            9 -> {
                val fragment : HomeFragment = target as HomeFragment
                val binding : ViewBinding = payload as ViewBinding
                // The share event is tracked before the text is read, so it is sent even when the
                // quote is empty.
                fragment.mixpanelWrapper.trackEvent("quote_shared")
                val quoteBinding = binding as HomeQuoteBinding
                val quoteText : CharSequence? = quoteBinding.quoteText.text
                // A missing quote or author becomes an empty string, so shareText never receives
                // null.
                val quote : String
                if (quoteText != null) {
                    quote = quoteText.toString()
                } else {
                    quote = ""
                }
                var author : String? = null
                val authorText : CharSequence? = quoteBinding.authorText.text
                if (authorText != null) {
                    author = authorText.toString()
                }
                if (author == null) {
                    author = ""
                }
                ShareHelper.shareText(quote, author, fragment)
            }
            12 -> {
                val adapter : SectionedListAdapter = target as SectionedListAdapter
                // The adapter's onItemClick is cast to a function taking a FadeOutSoundDataObject,
                // and its return value is ignored.
                val currentItem : FadeOutSoundDataObject = payload as FadeOutSoundDataObject
                (adapter.onItemClick as (FadeOutSoundDataObject) -> Any?).invoke(currentItem)
            }
            2 -> {
                val adapter : NordezaAdapterHolder = target as NordezaAdapterHolder
                val holder : NordezaViewHolder = payload as NordezaViewHolder
                // itemAt receives the live binding position. A null result means no
                // NordezaDataObject there, and the tap is ignored.
                val item = adapter.itemAt(holder.bindingAdapterPosition) as NordezaDataObject?
                if (item != null) {
                    adapter.onNordezaClick(item)
                }
            }
            4 -> {
                val fragment : AllQuotesFragment = target as AllQuotesFragment
                val binding : ViewBinding = payload as ViewBinding
                // The whole binding is passed on, and the fragment reads the quote from it.
                fragment.shareQuote(binding)
            }
            3 -> {
                val adapter : PlanAdapter = target as PlanAdapter
                val holder : PlanItemViewHolder = payload as PlanItemViewHolder
                val position : Int = holder.bindingAdapterPosition
                // The item is fetched by the live position at tap time, so after a list change the
                // tap still maps to the row now shown.
                if (position != -1) {
                    adapter.onItemClick(adapter.items.get(position))
                }
            }
            10 -> {
                val adapter : BelreniaAdapter = target as BelreniaAdapter
                val item : BelreniaDataItem = payload as BelreniaDataItem
                // The item was captured in the payload when the listener was built, so no position
                // lookup happens here.
                adapter.onItemClick(item)
            }
            8 -> {
                val fragment : HomeFragment = target as HomeFragment
                val item : MarketingCardItem = payload as MarketingCardItem
                // The offer counts as active only when getUserId() returns a non-null value.
                val isLtoExpired = fragment.sharedPreferencesManager.getUserId() == null
                val isLtoActive = !isLtoExpired
                val mixpanelWrapper = fragment.mixpanelWrapper
                // time_remaining falls back to "expired" when the item has none. A savePercent of
                // 40 is sent as "40% Off".
                val cardProperties = mapOf(
                    "is_lto_active" to isLtoActive,
                    "time_remaining" to (item.timeRemaining ?: "expired"),
                    "discount" to "${item.savePercent}% Off",
                    "source" to "home_fragment",
                    "upgrade_copy_variant" to fragment.offerCardConfig.currentVariantId()
                )
                mixpanelWrapper.trackEventWithProperties("marketing_card_clicked", cardProperties)
                // An active offer opens the destination directly with tracked gate events. An
                // inactive one goes through showPremiumGate instead.
                if (isLtoActive) {
                    val bundle : Bundle = Bundle()
                    bundle.putString("view", "Home Fragment")
                    bundle.putString("details", "Marketing Card - LTO Active")
                    bundle.putString("featureType", "Limited Time Offer")
                    // launchSingleTop keeps a repeated tap from stacking a second copy of the
                    // destination. The same animations serve both push and pop.
                    val navOptions : NavOptions = NavOptions.Builder()
                        .setLaunchSingleTop(true)
                        .setEnterAnim(2130837509)
                        .setExitAnim(2130837510)
                        .setPopEnterAnim(2130837509)
                        .setPopExitAnim(2130837510)
                        .build()
                    val gateProperties = mapOf(
                        "source_screen" to "Home Fragment",
                        "detailed_view" to "Marketing Card - LTO Active",
                        "feature_name" to "Limited Time Offer",
                        "gate_kind" to "lto_card",
                        "paywall_variant" to "special_offer",
                        "auto_shown" to false,
                        "upgrade_copy_variant" to fragment.offerCardConfig.currentVariantId()
                    )
                    fragment.mixpanelWrapper.trackEventWithProperties("premium_gate_triggered", gateProperties)
                    val hasProAccess = (fragment.subscriptionRepository as SubscriptionRepository).hasProAccess()
                    val isFreeUser = !hasProAccess
                    // gate_taps_count is set to 1.0 for every user, while gate_taps_user_count is
                    // set only for users without pro access.
                    fragment.mixpanelWrapper.setNumericUserProperty(1.0, "gate_taps_count")
                    if (!hasProAccess) {
                        fragment.mixpanelWrapper.setNumericUserProperty(1.0, "gate_taps_user_count")
                    }
                    fragment.mixpanelWrapper.trackGateTap(isFreeUser)
                    // prepareForPaywall and the review prompt timestamp need a MainActivity host,
                    // but the navigate call below runs either way.
                    val activity = fragment.activity as? MainActivity
                    if (activity != null) {
                        activity.prepareForPaywall()
                        // The shared lastPaywallShownAt is set to the current wall-clock time in
                        // milliseconds before navigation.
                        ReviewPromptManager.lastPaywallShownAt = System.currentTimeMillis()
                    }
                    fragment.findNavController().navigate(2131363121, bundle, navOptions, null)
                } else {
                    val activity = fragment.activity as? MainActivity
                    if (activity != null) {
                        MainActivity.showPremiumGate(activity, "Home Fragment", "Marketing Card - LTO Expired", "Premium Yearly", "upsell_button", null, null, null, fragment.offerCardConfig.currentVariantId(), 496)
                    }
                }
            }
            0 -> {
                val handler : MixActionsHandler = target as MixActionsHandler
                val host : MixHost = payload as MixHost
                // The host payload is passed unchanged to the delete dialog.
                handler.showDeleteMixDialog(host)
            }
            5 -> {
                val fragment : BeatListFragment = target as BeatListFragment
                val item : NordezaDataObject = payload as NordezaDataObject
                // The data object captured when the listener was built goes straight to the
                // fragment.
                fragment.handleNordezaClick(item)
            }
            7 -> {
                val fragment : ExploreFragment = target as ExploreFragment
                val binding : ViewBinding = payload as ViewBinding
                fragment.mixpanelWrapper.trackEvent("quote_shared")
                // The search-submit coroutine receives the binding and a null third argument, and
                // runs on the view lifecycle scope after the share event is tracked.
                fragment.viewLifecycleOwner.lifecycleScope.launch(
                    block = ExploreSearchSubmit(fragment, binding, null) as suspend kotlinx.coroutines.CoroutineScope.() -> Unit
                )
            }
            1 -> {
                val adapter : CardAdapter = target as CardAdapter
                val item : GuideItem = payload as GuideItem
                // The guide item captured at bind time is forwarded as is.
                adapter.onItemClick(item)
            }
            else -> {
                // This branch handles any kind outside 0..23. It uses the same holder-and-listener
                // shape as branch 23 but reads the fragment from the listener's payload.
                val holder : BeatViewHolder = payload as BeatViewHolder
                val listener : ResourceAdapter? = target as ResourceAdapter?
                if (listener != null) {
                    val position : Int = holder.bindingAdapterPosition
                    if (position != -1) {
                        val fragment = listener.payload as CustomBeatFragment
                        // isViewAttached is this branch's latch. It is checked here and cleared
                        // before the save launches.
                        if (fragment.isViewAttached) {
                            val beatAdapter = fragment.beatAdapter
                            if (beatAdapter != null) {
                                // A null beat at the tapped position leaves the latch untouched.
                                val beat : BeatCustom? = beatAdapter.items.get(position) as BeatCustom?
                                if (beat != null) {
                                    val title : String = beat.title.toString()
                                    val description = beat.description.toString()
                                    val carrierFrequency : Float = beat.carrierHolder.toFloat()
                                    val beatFrequency : Float = beat.beatHolder.toFloat()
                                    // The stored randomUUID is preferred. Without it the beat's id
                                    // in string form is used.
                                    var randomUUID: String? = beat.randomUUID
                                    if (randomUUID == null) {
                                        randomUUID = beat.id.toString()
                                        if (randomUUID == null) {
                                            randomUUID = "unknown_${System.currentTimeMillis()}"
                                        }
                                    }
                                    // The latch is cleared before launching, so a fast second tap
                                    // cannot start a second save.
                                    fragment.isViewAttached = false
                                    // The save action is built and run inside the coroutine, with
                                    // all values read above on the main thread at tap time.
                                    fragment.viewLifecycleOwner.lifecycleScope.launch(
                                        block = { CustomBeatSaveAction(
                                            fragment,
                                            randomUUID,
                                            title,
                                            description,
                                            carrierFrequency,
                                            beatFrequency,
                                            beat
                                        ).run() }
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
