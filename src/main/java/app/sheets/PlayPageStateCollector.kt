/*
 * Applies values from several play-page flows to the fragment's views and fields. The collector's
 * kind decides which type emit casts each value to, and a value of the wrong type throws
 * ClassCastException. Every branch reads fragment.binding afresh and skips its binding updates
 * when the binding is null. Emissions that arrive while the view is gone therefore still change
 * state outside the binding, such as isPro, lastIconIndex, the adapters and the timer view model.
 */
package app.sheets

import android.view.View
import android.widget.TextView
import adapters.LottieStatusViewHolder
import adapters.SessionBeatAdapter
import app.analytics.SessionState
import app.audio3.CurrentMix
import app.audio3.DefaultState
import app.audio3.DownloadStatus
import app.audio3.PlayingMix
import app.copy.CardLabel
import app.copy.OfferTokenType
import app.copy.WordingBuilder
import app.copy.YearlyFlagAndTerms
import androidx.core.content.ContextCompat
import app.copy.PaywallCopy
import app.session.FinishedEvent
import app.session.IdleEvent
import app.session.PlaybackEvent
import app.session.ProgressEvent
import com.bumptech.glide.Glide
import kotlinx.coroutines.flow.FlowCollector
import app.repository.CurrencyFormat
import app.repository.SubscriptionRepository
import app.viewmodel.PlayIconState
import com.google.android.material.button.MaterialButton
import com.project.rbxproject.BottomSheetDialogFragments.PlayPageBottomSheetDialogFragment
import java.util.Locale

/**
 * Collects the play page's flows into the fragment's views:
 * - kind 0: the current mix state (title, toggle and name colour),
 * - kind 1: playback events (beat highlighting, icon, finished state),
 * - kind 2: the premium flag,
 * - other kinds: trial flag and terms for the player card texts.
 */
class PlayPageStateCollector(
    val fragment: PlayPageBottomSheetDialogFragment,
    val kind: Int,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            // Kind 0 receives the DownloadStatus values from the coordinator's stateView, as wired
            // up by PlayPageLifecycleCollector.
            0 -> collectPlayerRepositoryState(fragment, value as DownloadStatus)
            1 -> collectPlaybackRepositoryStateModel(fragment, value as PlaybackEvent)
            2 -> {
                // isPro is stored on the fragment first because the trial-card branch reads
                // fragment.isPro to decide whether to update the toolbar card.
                val isPro = value as Boolean
                fragment.isPro = isPro
                fragment.ambientAdapter?.let { adapter ->
                    if (isPro != adapter.premium) {
                        adapter.premium = isPro
                        // Each position is notified with the payload "premium_status"; orEmpty
                        // makes a null item list notify nothing.
                        for (i in adapter.items.orEmpty().indices) {
                            adapter.notifyItemChanged(i, "premium_status")
                        }
                    }
                }
                // updatePremiumCard runs on every emission, whether or not the adapter changed.
                fragment.updatePremiumCard()
                // enableLockedIsochronic runs only when the value is true; a false value only refreshes the premium
                // views.
                if (isPro) {
                    fragment.enableLockedIsochronic()
                }
            }
            else -> {
                val flagAndTerms = value as YearlyFlagAndTerms
                // For pro users the toolbar card's button, headline and body are left as they are.
                if (!fragment.isPro) {
                    fragment.binding?.let { binding ->
                        val button = binding.includedToolbar.thirdView as MaterialButton
                        val context = fragment.requireContext()
                        val copy = fragment.paywallCopy
                        val terms = flagAndTerms.terms
                        // Trial length from the subscription settings, 7 days when not known yet.
                        val days = (fragment.subscriptionRepository as SubscriptionRepository)
                            .trialDays.value ?: 7
                        // With a yearly-plan trial, the title is a string resource formatted with
                        // days; without one, it is a string resource with no arguments.
                        val trialTitle = if (flagAndTerms.aFreeTrialExistsOnTheYearlyPlan) {
                            context.getString(
                                2132017953,
                                days,
                            )
                        } else {
                            context.getString(2132017955)
                        }
                        // Token arguments are built only when the copy is enabled. A blank
                        // dueTodayPrice becomes null instead of being normalised, so the DUE_TODAY
                        // token then gets null.
                        val dynamicArgs = if (!copy.isEnabled()) {
                            WordingBuilder.EMPTY
                        } else {
                            val priceText = terms.dueTodayPrice.takeIf { it.isNotBlank() }
                                ?.let {
                                    CurrencyFormat.normalizePriceText(
                                        it,
                                        null,
                                        Locale.getDefault(),
                                    )
                                }
                            // The DAYS token takes its count from the billing terms, while
                            // trialTitle above takes it from the subscription repository.
                            WordingBuilder.EMPTY
                                .withInteger(OfferTokenType.DAYS, terms.trialDays)
                                .withString(OfferTokenType.DUE_TODAY, priceText)
                        }
                        val yearlyButtonTitle = copy.resolveWithDefault(
                            CardLabel.PLAYER_CARD_BUTTON,
                            terms.state,
                            trialTitle,
                            dynamicArgs,
                        )
                        button.setText(yearlyButtonTitle)
                    }

                    // The headline and body are rebound only when the copy is enabled; otherwise
                    // they keep the text they already show.
                    if (fragment.paywallCopy.isEnabled()) {
                        val card = fragment.binding?.includedToolbar
                        if (card != null) {
                            val copy = fragment.paywallCopy
                            val billingState = flagAndTerms.terms.state
                            PaywallCopy.bindText(
                                copy,
                                card.firstView as TextView,
                                CardLabel.PLAYER_CARD_HEADLINE,
                                billingState,
                            )
                            PaywallCopy.bindText(
                                copy,
                                card.secondView as TextView,
                                CardLabel.PLAYER_CARD_BODY,
                                billingState,
                            )
                        }
                    }
                }
            }
        }
    }

    private fun collectPlayerRepositoryState(
        fragment: PlayPageBottomSheetDialogFragment,
        state: DownloadStatus,
    ) {
        // The when has no else branch, so any other DownloadStatus leaves the views unchanged.
        when (state) {
            is PlayingMix -> {
                val binding = fragment.binding
                if (binding != null) {
                    val titleText = state.title
                    // Long titles are cut to 30 characters.
                    val displayTitle =
                        if (titleText.length > 30) {
                            // For example, a 40-character title becomes its first 30 characters
                            // plus "...", 33 characters in all, while a 30-character title is
                            // shown unchanged.
                            titleText.substring(startIndex = 0, endIndex = 30) + "..."
                        } else {
                            titleText
                        }
                    binding.timeText?.setText(displayTitle)
                }
                // updateToggleAlpha gets true only for a local PlayingMix; remote mixes,
                // CurrentMix and DefaultState all pass false.
                fragment.updateToggleAlpha(!state.isRemote)
                val binding2 = fragment.binding
                if (binding2 != null) {
                    // PlayingMix and CurrentMix apply the same colour resource to the name;
                    // DefaultState leaves the colour as it was.
                    binding2.nameText?.setTextColor(
                        ContextCompat.getColor(
                            fragment.requireContext(),
                            2131100737,
                        ),
                    )
                }
            }
            is CurrentMix -> {
                fragment.updateToggleAlpha(false)
                val binding = fragment.binding
                if (binding != null) {
                    binding.nameText?.setTextColor(
                        ContextCompat.getColor(
                            fragment.requireContext(),
                            2131100737,
                        ),
                    )
                }
                val binding2 = fragment.binding
                if (binding2 != null) {
                    // CurrentMix shows a fixed string resource in place of a mix title.
                    binding2.timeText?.setText(fragment.getString(2132017873))
                }
            }
            is DefaultState -> {
                // DefaultState only updates the toggle and keeps the last title and colour.
                fragment.updateToggleAlpha(false)
            }
        }
    }

    /**
     * Updates the beat list, the icon and the more button for a playback event.
     */
    private fun collectPlaybackRepositoryStateModel(
        fragment: PlayPageBottomSheetDialogFragment,
        state: PlaybackEvent,
    ) {
        when (state) {
            is ProgressEvent -> {
                // selectedIndex is updated on every progress event, even when the icon is not
                // reloaded.
                fragment.sessionBeatAdapter?.let { adapter -> adapter.selectedIndex = state.currentBeatIndex }
                val index = state.currentBeatIndex
                // The icon is only reloaded when the selected entry changes.
                if (index != fragment.lastIconIndex) {
                    // lastIconIndex is saved before the binding check. An event that arrives while
                    // the view is gone therefore still counts as shown, and that index will not
                    // reload the icon later.
                    fragment.lastIconIndex = index
                    val binding = fragment.binding
                    if (binding != null) {
                        val imageView = binding.iconImage
                        val resourceManager = fragment.resourceManager
                        // The entry at index is cast to String and used as the key for the image
                        // URL lookup.
                        val entry = fragment.beatPairs[index] as String
                        val url = resourceManager.getNordezaImageUrl(entry)
                        when {
                            // Without a URL, a placeholder drawable is cross-faded in. mutate
                            // gives it its own state, so changes made through it do not affect
                            // other users of that drawable.
                            url == null -> {
                                val placeholder = ContextCompat
                                    .getDrawable(
                                        fragment.requireContext(),
                                        2131230976,
                                    )
                                if (placeholder != null) {
                                    val mutated = placeholder.mutate()
                                    if (mutated != null) {
                                        PlayPageBottomSheetDialogFragment.crossFadeImage(imageView, mutated)
                                    }
                                }
                            }
                            else -> {
                                // With a URL, Glide loads the image into the icon, tied to the
                                // fragment's lifecycle, and shows the same placeholder resource
                                // while it loads.
                                Glide.with(fragment)
                                    .load(url)
                                    .placeholder(2131230976)
                                    .into(imageView)
                            }
                        }
                    }
                }
                val adapter = fragment.sessionBeatAdapter
                // The adapter gets the remaining time both as a field and as the highlight
                // argument. isPaused is set back to false on every progress event, undoing the
                // pause that FinishedEvent sets.
                val durationMs = state.remainingDurationMs
                if (adapter != null) {
                    adapter.currentDurationMs = durationMs
                }
                adapter?.updateHighlights(durationMs)
                fragment.sessionBeatAdapter?.isPaused = false
            }
            is IdleEvent -> {
            }
            is FinishedEvent -> {
                // Finishing marks the session as finished and switches the play button to a
                // restart icon through the timer view model.
                fragment.getTimerViewModel().sessionStateLive.value = SessionState.IS_FINISHED
                fragment.getTimerViewModel().playPauseIconLive.value = PlayIconState.RESTART_ICON
                fragment.sessionBeatAdapter?.let { adapter ->
                    adapter.isPaused = true
                    // Hide every loading animation, reset the text colours and show 00:00.
                    val holders = adapter.viewHolders
                    // Only the holders kept in the adapter's viewHolders list are reset, and each
                    // one is cast to LottieStatusViewHolder.
                    for (i in 0 until holders.size) {
                        val vh = holders[i] as LottieStatusViewHolder
                        vh.loadingAnimation.visibility = View.INVISIBLE
                        val context = adapter.context
                        vh.nameText.setTextColor(context.resources.getColor(2131100763))
                        vh.artistText.setTextColor(context.resources.getColor(2131100763))
                        vh.tagOneText.setTextColor(context.resources.getColor(2131100763))
                        vh.tagTwoText.setTextColor(context.resources.getColor(2131100763))
                        val timeText = vh.tagThreeText
                        timeText.setTextColor(context.resources.getColor(2131100763))
                        SessionBeatAdapter.setTimeText(0L, timeText)
                    }
                }
                fragment.binding?.let { binding ->
                    val drawable =
                        ContextCompat
                            .getDrawable(
                                fragment.requireContext(),
                                2131231269,
                            )
                    // The more button's drawable changes only on FinishedEvent; no branch here
                    // sets it back.
                    binding.moreButton?.setImageDrawable(drawable)
                }
            }
        }
    }
}
