/*
 * Packs many small activity actions into one function object: the index given at construction
 * picks which action runs against the activity on every invoke. Some actions reach into the
 * navigation host, view models, bindings or banner controllers and return Unit. Others answer a
 * question with a Boolean, or build and return a new helper object. Nothing is cached between
 * calls, so each invoke reads the activity's current state.
 */
package app.ui.callbacks

import android.widget.RelativeLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.navigation.fragment.NavHostFragment
import app.audio.MixActionsHandler
import app.nordeza.ui.BeatMode
import app.copy.PostPaywallRecorder
import app.premium.PayerAtRiskContext
import app.repository.SubscriptionRepository2
import app.viewmodel.PlayIconState
import com.project.rbxproject.BottomSheetDialogFragments.BelreniaSoundBottomSheetDialogFragment
import com.project.rbxproject.MainActivity
import com.project.rbxproject.ui.fragments.CustomCreationFragment
import java.util.Objects

class MainActivityTask(
    val activity: MainActivity,
    val caseIndex: Int
) : () -> Any? {

    override fun invoke(): Any? {
        // Any index outside 0 to 16 falls to the else branch, which does the same as 16.
        return when (caseIndex) {
            // Does nothing when the navigation host is absent or its primary fragment is not a
            // CustomCreationFragment; otherwise it first activates the beat view model and then
            // switches it to isochronic mode.
            0 -> {
                // 2131362374 is the navigation host container of the activity layout
                val navHost = activity.supportFragmentManager.findFragmentById(2131362374) as? NavHostFragment
                val current = navHost?.childFragmentManager?.primaryNavigationFragment
                if (current is CustomCreationFragment) {
                    val beatViewModel = current.beatViewModel
                    Objects.toString(beatViewModel.state.value.generatorType)
                    beatViewModel.setActive(true)
                    beatViewModel.setBeatType(BeatMode.ISOCHRONIC)
                    Objects.toString(beatViewModel.state.value.generatorType)
                }
                Unit
            }

            // Cases 1, 6 and 9 return the same answer; each cast throws ClassCastException if the
            // repository is another implementation.
            1 -> (activity.subscriptionRepository as SubscriptionRepository2).hasProAccess()
            2 -> {
                // A null value, when nothing has been posted yet, yields false, as does any other
                // icon state.
                val state = activity.mainViewModel.playPauseIconLive.value as PlayIconState?
                state == PlayIconState.PLAY_ICON || state == PlayIconState.RESTART_ICON
            }
            3 -> {
                activity.bannerControllerC?.setBlurEnabled(false)
                val rootInsets =
                    ViewCompat.getRootWindowInsets(activity.binding.root as RelativeLayout)
                // Keeps the column's other paddings and sets only the bottom one to the navigation
                // bar inset, using 0 when the root has no insets yet, for example before it is
                // attached.
                activity.binding.bottomAnchoredColumn.setPadding(
                    activity.binding.bottomAnchoredColumn.paddingLeft,
                    activity.binding.bottomAnchoredColumn.paddingTop,
                    activity.binding.bottomAnchoredColumn.paddingRight,
                    rootInsets?.getInsets(WindowInsetsCompat.Type.navigationBars())?.bottom ?: 0
                )
                Unit
            }

            4 -> {
                // Runs in a fixed order: reset, start the mix loader, clear mix state, a second
                // reset only when audioFocusState equals 3, and last the in_app purchase source.
                activity.resetPlaybackState2()
                activity.startMixLoader()
                activity.clearMixState()
                if (activity.audioFocusState == 3) {
                    activity.resetPlaybackState()
                }
                activity.applyPurchaseSource("in_app")
                Unit
            }

            5 -> {
                activity.bannerControllerC?.setAutoUpdate(true)
                Unit
            }

            6 -> {
                (activity.subscriptionRepository as SubscriptionRepository2).hasProAccess()
            }

            // Builds a new handler on every invoke, wired to the activity's current view models
            // and services; the caller owns the returned object.
            7 -> MixActionsHandler(
                activity,
                activity.mainViewModel,
                activity.settingsViewModel,
                activity.playbackViewModel,
                activity.mixPlaybackCoordinator,
                activity.subscriptionRepository,
                activity.mixpanelWrapper,
                activity.reviewPromptManager
            )

            8 -> {
                // A download starts only when none is already in progress; it fetches only the
                // sounds still missing.
                if (!activity.soundsDownloadProgress.isActive()) {
                    activity.downloadTrack(null)
                }
                Unit
            }

            9 -> (activity.subscriptionRepository as SubscriptionRepository2).hasProAccess()
            10 -> {
                activity.bannerControllerB?.setBlurEnabled(false)
                Unit
            }

            11 -> {
                val store = activity.sharedPreferencesManager
                // Both values are read before they are combined, so the preference lookup happens
                // even when the recorder flag is already true.
                val ready = PostPaywallRecorder.ready
                val hasAssignment = store.getPostPaywallAssignment() != null
                ready || hasAssignment
            }

            12 -> {
                val repository = activity.subscriptionRepository
                // Returns a new context on each call; its callback is built around the activity's
                // repository rather than calling into it here.
                PayerAtRiskContext(
                    activity,
                    activity.payerAtRiskTelemetry,
                    // The first commit passed repository::activateFakePro, which would grant Pro; it is not written.
                    app.callbacks2.DispatchingCallback(17, repository)
                )
            }

            13 -> {
                // Reads false when the key has never been written.
                activity.sharedPreferencesManager.getBoolean("POST_PAYWALL_CLOSE_HANDLED", false)
            }

            14 -> {
                var belreniaService = BelreniaSoundBottomSheetDialogFragment()
                // A fragment created just above has no tag yet, so the sheet is shown with a null
                // tag; each invoke shows a new sheet.
                belreniaService.show(activity.supportFragmentManager, belreniaService.tag)
                Unit
            }

            15 -> {
                activity.showTimerSheet()
                Unit
            }

            16 -> {
                // The else branch repeats this same call for every other index.
                activity.showPlayPageSheet(false)
                Unit
            }

            else -> {
                activity.showPlayPageSheet(false)
                Unit
            }
        }
    }
}
