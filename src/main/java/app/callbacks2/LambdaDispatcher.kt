package app.callbacks2

import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.nordeza.BeatSearchViewModel
import com.project.rbxproject.Data.NordezaDataObject
import app.nordeza.MixSearchViewModel
import app.nordeza.SearchViewModel
import app.consent.AdTrackingState
import app.copy.CardLabel
import app.copy.OfferTokenType
import app.home.model.TermsState
import app.copy.WordingBuilder
import app.core.DurationFormat
import app.home.model.BillingTerms
import app.home.model.SubscriptionTier
import app.nordeza.ui.MixCardBinder
import app.paywall.OfferCopy
import app.popularity.SoundLibrary
import app.repository.FirestoreMixRepository
import app.repository.LayerSound
import app.repository.PriceFormatter
import com.project.rbxproject.room.ROOMSession.SessionCustom
import app.sound.model.Quote
import app.sound.model.TimerOptions
import app.text.TextResolver
import app.timer.TimerLabels
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.project.rbxproject.BottomSheetDialogFragments.BelreniaSoundBottomSheetDialogFragment
import com.project.rbxproject.BottomSheetDialogFragments.FadeOutSoundBottomSheetDialogFragment
import com.project.rbxproject.BottomSheetDialogFragments.MainTimerBottomSheetDialogFragment
import com.project.rbxproject.BottomSheetDialogFragments.MixLimitBottomSheetDialog
import com.project.rbxproject.R
import com.project.rbxproject.premium.MyApplication
import com.project.rbxproject.ui.fragments.CustomSessionFragment
import com.project.rbxproject.ui.fragments.InsightsFragment
import com.project.rbxproject.ui.fragments.LikedQuotesFragment
import com.project.rbxproject.ui.fragments.MainAmbientFragment
import com.project.rbxproject.ui.fragments.ManageSubscriptionFragment
import com.project.rbxproject.ui.fragments.PrivacyPreferencesFragment
import com.project.rbxproject.ui.fragments.SessionCreationV2Fragment
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import timber.log.Timber
import java.util.Locale
import java.util.concurrent.CancellationException

/**
 * Flow collector shared by several call sites: [kind] selects the callback that runs for
 * each emitted value and [target] is the object that callback works on.
 */
class LambdaDispatcher(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
) : FlowCollector<Any?> {

    /**
     * Kind 10 forwards every emitted value unchanged into the given channel.
     */
    constructor(channel: SendChannel<Any?>) : this(10, channel)

    /**
     * The kind picks one branch, and that branch casts both value and target to its own types, so
     * a pairing that does not match throws ClassCastException. Any kind outside 0 to 23 falls
     * through to reresolveAfterCacheUpdate.
     */
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                val state = value as ControllerState
                val controller = target as StateController
                controller.state = state
                // The new state is stored first, so reset() sees it. The flag is cleared before
                // reset() so that one pending request causes one reset.
                if (controller.resetPending) {
                    controller.resetPending = false
                    controller.reset()
                }
                // This always runs, after any reset, with the id from the newly emitted state.
                StateController.update(controller, state.data.id, UpdateReason.GENERAL)
            }
            1 -> {
                (target as MixCardBinder).applyState(false, true)
            }
            2 -> {
                val sessions = value as List<SessionCustom>
                val fragment = target as CustomSessionFragment
                val adapter = fragment.sessionAdapter
                if (adapter != null) {
                    adapter.sessions = sessions
                    adapter.notifyDataSetChanged()
                }
                // The empty-state view follows the emitted list even when there is no adapter yet.
                if (sessions.isEmpty()) {
                    fragment.binding!!.emptyStateView.visibility = View.VISIBLE
                } else {
                    fragment.binding!!.emptyStateView.visibility = View.GONE
                }
            }
            3 -> {
                // Accepting any Number lets both integer and floating emissions set the offset.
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
                // FREE and SAVE share the upgrade layout. GROW shows the manage texts and hides
                // the upgrade hint and card.
                when (value as SubscriptionTier) {
                    SubscriptionTier.FREE, SubscriptionTier.SAVE -> {
                        (fragment.binding!!.firstView as CardView).visibility = View.VISIBLE
                        (fragment.binding!!.fifthView as TextView).text = fragment.getString(R.string.upgrade_to_grow)
                        (fragment.binding!!.sixthView as TextView).text = fragment.getString(R.string.upgrade_subtitle)
                        (fragment.binding!!.secondView as TextView).visibility = View.VISIBLE
                        (fragment.binding!!.thirdView as CardView).visibility = View.VISIBLE
                    }
                    SubscriptionTier.GROW -> {
                        (fragment.binding!!.firstView as CardView).visibility = View.VISIBLE
                        (fragment.binding!!.fifthView as TextView).text = fragment.getString(R.string.manage_subscription)
                        (fragment.binding!!.sixthView as TextView).text = fragment.getString(R.string.manage_subtitle)
                        (fragment.binding!!.secondView as TextView).visibility = View.GONE
                        (fragment.binding!!.thirdView as CardView).visibility = View.GONE
                    }
                }
            }
            7 -> {
                value as AdTrackingState?
                val fragment = target as PrivacyPreferencesFragment
                // When Settings no longer lists this screen, the screen closes only if it is the
                // current destination. Otherwise nothing happens for this emission.
                if (!fragment.adTrackingManager.isListedInSettings()) {
                    val navController = androidx.navigation.fragment.NavHostFragment.findNavController(fragment)
                    val destination = navController.currentDestination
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
                    // With the same mode, the snapshot is applied again only when the choice is a
                    // different instance (identity, not equality). A changed mode always applies
                    // it.
                    if (snapshot.mode == fragment.renderedMode) {
                        if (snapshot.choice !== fragment.renderedChoice) {
                            fragment.applySnapshot(snapshot)
                        }
                    } else {
                        fragment.applySnapshot(snapshot)
                    }
                }
            }
            8 -> {
                val beatList = value as List<NordezaDataObject>
                val fragment = target as SessionCreationV2Fragment
                // With a saved session the beat list is not replaced, but the duration text and
                // empty state are still refreshed.
                if (!fragment.hasSavedSession) {
                    val adapter = fragment.beatAdapter
                    val items = adapter.items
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
                // The empty state is driven by the emitted list, not by the adapter contents.
                fragment.updateEmptyState(beatList.isNotEmpty())
            }
            9 -> processIndexed(value as IndexedValue<*>)
            // send suspends until the channel accepts the value, so a full channel holds back the
            // upstream flow.
            10 -> (target as SendChannel<Any?>).send(value)
            11 -> {
                value as Boolean
                val viewModel = target as SearchViewModel
                // The Boolean value is not read. A load starts only while there are no results, so
                // repeated emissions do not reload a filled list.
                if (viewModel.queryResults.value.isEmpty()) {
                    viewModel.loader.load()
                }
            }
            12 -> {
                value as Boolean
                val viewModel = target as MixSearchViewModel
                // Same rule as above: load only while the list is empty.
                if (viewModel.loader.items.value.isEmpty()) {
                    viewModel.loader.load()
                }
            }
            13 -> {
                value as Boolean
                val viewModel = target as BeatSearchViewModel
                if (viewModel.loader.items.value.isEmpty()) {
                    viewModel.loader.load()
                }
            }
            // A null value is sent as the placeholder symbol.
            14 -> (target as ProducerScope<Any?>).channel.send(value ?: K8.c_2.b)
            15 -> {
                value as Boolean
                val layer = target as LayerSound
                // Loads with true only while no results are held.
                if (layer.queryResults.value.isEmpty()) {
                    layer.loader.load(true)
                }
            }
            16 -> {
                val isPremium = value as Boolean
                val adapter = (target as BelreniaSoundBottomSheetDialogFragment).adapter
                // The adapter is left alone when it is absent or the premium flag has not changed.
                // Otherwise every position is notified with the "premium_status" payload.
                if (adapter != null && isPremium != adapter.isPremium) {
                    adapter.isPremium = isPremium
                    val count = adapter.sounds.size
                    for (position in 0 until count) {
                        adapter.i(position, "premium_status")
                    }
                }
            }
            17 -> {
                val isPremium = value as Boolean
                val adapter = (target as FadeOutSoundBottomSheetDialogFragment).adapter
                if (adapter != null && isPremium != adapter.isPremium) {
                    adapter.isPremium = isPremium
                    val count = adapter.sounds.size
                    for (position in 0 until count) {
                        adapter.i(position, "premium_status")
                    }
                }
            }
            18 -> {
                val isPremium = value as Boolean
                val fragment = target as MainTimerBottomSheetDialogFragment
                // An empty label is passed on as null, the same as no label.
                val label = fragment.getViewModel().timerLabel.d() as String?
                val binding = fragment.binding
                if (binding != null) {
                    val timerText = binding.selectedTimerText
                    val context = fragment.requireContext()
                    TimerOptions.options
                    timerText.text = TextResolver.resolve(
                        context,
                        TimerLabels.forSelection(if (label != null && label.length > 0) label else null, isPremium),
                    )
                }
            }
            19 -> {
                val state = value as TermsState
                val dialog = target as MixLimitBottomSheetDialog
                val buttonLabel = dialog.buttonLabel
                if (buttonLabel != null) {
                    val context = dialog.requireContext()
                    val copy = dialog.copy
                    val terms = state.terms
                    // Falls back to 7 days while the repository has no trial length. For example,
                    // with hasTrial true and trialDays null, the button text is formatted with 7.
                    val trialDays = dialog.subscriptionRepository.trialDays.value ?: 7
                    val label = if (state.hasTrial) {
                        context.getString(R.string.mix_limit_sheet_button_trial, trialDays)
                    } else {
                        context.getString(R.string.mix_limit_sheet_button)
                    }
                    val offerState = terms.offerState
                    // With copy disabled the tokens stay empty. With a blank price, DUE_TODAY is
                    // passed as null while DAYS still carries periodDays.
                    val tokens = if (!copy.isEnabled()) {
                        WordingBuilder.empty
                    } else {
                        val price = terms.price
                        var dueToday: String? = null
                        if (!price.isBlank()) {
                            PriceFormatter.baseAmount
                            dueToday = PriceFormatter.format(price, null, Locale.getDefault())
                        }
                        WordingBuilder.empty
                            .withValue(OfferTokenType.DAYS, terms.periodDays)
                            .withText(OfferTokenType.DUE_TODAY, dueToday)
                    }
                    buttonLabel.text = copy.textFor(CardLabel.MIX_LIMIT_SHEET_BUTTON, offerState, label, tokens)
                }
                // The headline, body and dismiss texts change only while copy is enabled. The
                // button label above is set whenever the view exists.
                if (dialog.copy.isEnabled()) {
                    val headlineView = dialog.headlineView
                    val bodyView = dialog.bodyView
                    val dismissButton = dialog.dismissButton
                    val copy = dialog.copy
                    val offerState = state.terms.offerState
                    OfferCopy.applyTo(copy, headlineView, CardLabel.MIX_LIMIT_SHEET_HEADLINE, offerState)
                    OfferCopy.applyTo(copy, bodyView, CardLabel.MIX_LIMIT_SHEET_BODY, offerState)
                    OfferCopy.applyTo(copy, dismissButton, CardLabel.MIX_LIMIT_SHEET_DISMISS, offerState)
                }
            }
            20 -> {
                value as Unit?
                val store = target as c0.O_2
                if (store.h.j() !is c0.a0_2) {
                    c0.O_2.g(store, true)
                }
            }
            21 -> {
                (target as (BillingTerms?) -> Unit).invoke(value as BillingTerms?)
            }
            22 -> recomputeAfterCatalogChange(value as List<*>)
            23 -> {
                // Every emission is logged, including repeats of the same online state.
                val isOnline = value as Boolean
                (target as MyApplication).trackingEvents().logEvent("connectivity_changed", mapOf("online" to isOnline))
            }
            else -> {
                value as Unit?
                reresolveAfterCacheUpdate()
            }
        }
    }

    /** Emits the indexed value to the shared flow, then records it. */
    suspend fun processIndexed(indexedValue: IndexedValue<*>) {
        // The shared flow receives the value first. p runs only after emit returns, which may
        // suspend.
        val owner = target as w7.e_2
        (owner.i as MutableSharedFlow<IndexedValue<*>>).emit(indexedValue)
        (owner.e as B1.G_2).p(indexedValue)
    }

    /** Re-resolves the known mixes and publishes the result; a failure is only logged. */
    suspend fun reresolveAfterCacheUpdate() {
        val mixes = (target as FirestoreMixRepository).mixes
        // With no mixes, resolvedMixes is left as it is.
        if (mixes.isEmpty()) return
        try {
            val repository = target as FirestoreMixRepository
            val resolvedMixes = repository.resolvedMixes
            // resolvedMixes is replaced only if resolveMixes returns. On an exception, the
            // previous value stays.
            resolvedMixes.value = FirestoreMixRepository.resolveMixes(repository, mixes)
        } catch (error: Exception) {
            Log.e("FirestoreMixRepo", "Re-resolution after component cache update failed", error)
        }
    }

    /** Refreshes the sound library; the first failure is logged as an error, later ones as warnings. */
    suspend fun recomputeAfterCatalogChange(sounds: List<*>) {
        try {
            (target as SoundLibrary).refresh()
            Timber.tag("SoundsNeedingDownload")
            sounds.size
            (target as SoundLibrary).brainwaves.value.size
        } catch (cancellation: CancellationException) {
            // Cancellation is rethrown so the collecting coroutine still stops, instead of being
            // logged as a failed recompute.
            throw cancellation
        } catch (exception: Exception) {
            // compareAndSet succeeds only while loading is false. The failure that flips it is
            // logged as an error, and failures that find it already true are logged as warnings.
            if ((target as SoundLibrary).loading.compareAndSet(false, true)) {
                Timber.tag("SoundsNeedingDownload").e(exception, "Recompute after sounds catalog change failed")
            } else {
                Timber.tag("SoundsNeedingDownload").w("Recompute after sounds catalog change failed again: $exception")
            }
        }
    }
}
