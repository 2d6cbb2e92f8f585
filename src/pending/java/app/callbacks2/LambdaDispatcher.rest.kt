// Kinds 0, 9, 11 to 15, 18 to 20, 22 and the else branch of app.callbacks2.LambdaDispatcher
// (src/main/java/app/callbacks2/LambdaDispatcher.kt), with the helpers processIndexed,
// reresolveAfterCacheUpdate and recomputeAfterCatalogChange, kept here out of the build.
// Library internals under names the served jars do not have: kind 0 (a controller's state store with
// StateController/ControllerState/UpdateReason), 9 (a shared-flow owner w7.e_2 and B1.G_2), 14 (the flow
// channel's null symbol K8.c_2), 20 (c0.O_2). The app's own kinds whose targets were rewritten without the members
// they read: 11 to 13 and 15 ("load when empty" on SearchViewModel, MixSearchViewModel, BeatSearchViewModel and
// LayerSound, none of which has a loader; MixSearchViewModel exists nowhere); 18 (MainTimerBottomSheetDialogFragment
// with TimerOptions, TextResolver, TimerLabels, which exist nowhere); 19 (MixLimitBottomSheetDialog, which now
// binds its copy once in onViewCreated; TermsState is an enum without terms/hasTrial, OfferCopy and PriceFormatter
// exist nowhere); 22 (SoundLibrary has no settable loading flag); else (MixRepository has no mixes/resolvedMixes).
// Callers: kind 12 is built by app/nordeza/ObserveStateCoroutine.kt:15 (outside the knot; it passes a
// SearchViewModel, which kind 12 cannot cast), kind 19 by app/sheets/UpgradeTermsCollector.kt:17 (outside the
// knot, which nothing calls); no caller builds the other kinds. Move them back into emit (with the imports below)
// when those members exist.
package app.callbacks2

import android.util.Log
import app.nordeza.BeatSearchViewModel
import app.nordeza.MixSearchViewModel
import app.nordeza.SearchViewModel
import app.copy.CardLabel
import app.copy.OfferTokenType
import app.home.model.TermsState
import app.copy.WordingBuilder
import app.paywall.OfferCopy
import app.popularity.SoundLibrary
import app.repository.FirestoreMixRepository
import app.repository.LayerSound
import app.repository.PriceFormatter
import app.sound.model.TimerOptions
import app.text.TextResolver
import app.timer.TimerLabels
import com.project.rbxproject.BottomSheetDialogFragments.MainTimerBottomSheetDialogFragment
import com.project.rbxproject.BottomSheetDialogFragments.MixLimitBottomSheetDialog
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.MutableSharedFlow
import java.util.Locale
import java.util.concurrent.CancellationException
import com.project.rbxproject.R

import timber.log.Timber

// override suspend fun emit(value: Any?) { when (kind) {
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
            9 -> processIndexed(value as IndexedValue<*>)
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
            22 -> recomputeAfterCatalogChange(value as List<*>)
            else -> {
                value as Unit?
                reresolveAfterCacheUpdate()
            }

// }
// Helpers of the kinds above, members of the class:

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
        } catch (cancellation: CancellationException) {
            throw cancellation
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
