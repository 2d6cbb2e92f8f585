/*
 * Handles every click on the play-page bottom sheet through one listener class, choosing a branch
 * by the integer action code fixed at construction. Each branch reads and changes state on the
 * fragment, its timer, play-page and mix view models, and the hosting MainActivity, then opens
 * another sheet, starts an animation or launches a coroutine. The stop-style branches (2, 7 and 9)
 * end the session or playback, reset view-model counters and timers, and then restore the idle UI.
 * Branch 4 switches the tone mode and passes the stored drag values back to the activity. Any code
 * not listed falls through to the beat-volume branch.
 */
package app.sheets

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.lifecycle.lifecycleScope
import app.analytics.ToneType
import app.animation.FadeOutListener
import app.audio3.BeatChangeReason
import app.audio3.MixPlaybackCoordinator
import app.playback.AnimationEndListener
import app.tracking.logEvent
import app.playback.releaseAudioTask
import app.ui.callbacks.MainActivityTask
import com.project.rbxproject.BottomSheetDialogFragments.AddABeatBottomSheetDialogFragment
import com.project.rbxproject.BottomSheetDialogFragments.CurrentlyPlayingTimerManagerBottomSheetDialogFragment
import com.project.rbxproject.BottomSheetDialogFragments.MainTimerBottomSheetDialogFragment
import com.project.rbxproject.BottomSheetDialogFragments.PlayPageBottomSheetDialogFragment
import com.project.rbxproject.BottomSheetDialogFragments.VolumeInputBottomSheet
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The listener keeps no state besides these two values, so each button needs its own instance with
 * its own action code.
 */
class PlayPageClickListener(
    val fragment: PlayPageBottomSheetDialogFragment,
    val action: Int
) : View.OnClickListener {

    /**
     * The clicked view v is never read; all work goes through fragment, so the same instance
     * behaves the same whichever view it is attached to.
     */
    override fun onClick(v: View) {

        when (action) {

            8 -> {
                // Share button click listener
                fragment.mixpanelWrapper.track(
                    "share", mapOf(
                        "share_page" to "Play page"
                    )
                )
                // Builds a plain-text ACTION_SEND intent, so any app that accepts text can receive
                // the share.
                val share = Intent(Intent.ACTION_SEND)
                share.type = "text/plain"
                val subject = fragment.getString(R.string.app_name)
                share.putExtra(Intent.EXTRA_TITLE, subject)
                // The store link is passed as the second format argument below, so
                // R.string.store_share_message must take two arguments, the app name first.
                val packageName = "https://play.google.com/store/apps/details?id=" +
                        "com.project.rbxproject"
                val message = fragment.getString(
                    R.string.store_share_message,
                    fragment.getString(R.string.app_name),
                    packageName
                )
                share.putExtra(Intent.EXTRA_TEXT, message)
                // createChooser makes the system show a picker titled share_title instead of using
                // a default share target.
                fragment.startActivity(
                    Intent.createChooser(
                        share,
                        fragment.getString(R.string.share_title)
                    )
                )
            }

            1 -> {
                // Add beat button click listener
                val playPageFragment = fragment
                // A new sheet is created on every click, and the fragment reference is assigned
                // before show() so it is in place when the sheet is created.
                val addABeatBottomSheetDialogFragment = AddABeatBottomSheetDialogFragment()
                addABeatBottomSheetDialogFragment.playPageFragment = playPageFragment
                // Shown in the child fragment manager, so this sheet is destroyed along with the
                // play page.
                addABeatBottomSheetDialogFragment.show(
                    fragment.childFragmentManager,
                    "addBeatBottomSheet"
                )
            }

            10 -> {
                // Isochronic premium prompt click listener
                // Set up callback for when the dialog closes
                val activity = fragment.activity as? MainActivity
                if (activity != null) {
                    // The close callback (task code 16) is set before the gate is shown; if the
                    // host is not a MainActivity, both steps are skipped.
                    activity.onCloseCallback = MainActivityTask(activity, 16)
                }

                activity?.showPremiumGate(
                    "Play Page",
                    "Isochronic tones",
                    "Play Page Isochronic Tones"
                )
            }

            6 -> {
                val mainScope = MainScope()
                // configureBottomSheet runs at once, before the delayed coroutine below starts.
                fragment.configureBottomSheet()
                // MainScope dispatches on Dispatchers.Main without running at once, so
                // AmbientFragmentDelayCoroutine starts only after this click handler returns. The scope is
                // not tied to the sheet's lifecycle.
                mainScope.launch {
                    AmbientFragmentDelayCoroutine(fragment)()
                }
            }

            13 -> {
                // Codes 13 and 12 do exactly the same thing.
                fragment.showAmbientUpsell()
            }

            7 -> {
                // The adapter and its items must be non-null here, or the !! throws.
                val selectedSoundSetSize: Int =
                    fragment.ambientAdapter?.items?.size!!

                // The selected set size is subtracted from activeRequestCount unless the count is
                // exactly 0, and there is no clamp: 5 minus 3 gives 2, and 2 minus 3 gives -1. A
                // null count passes the check and is written as 0.
                val activeRequestCount: Int? =
                    fragment.getTimerViewModel().activeRequestCount.value
                if (activeRequestCount != 0) {
                    fragment.getTimerViewModel().activeRequestCount.value =
                        fragment.getTimerViewModel().activeRequestCount.value?.minus(selectedSoundSetSize) ?: 0
                }

                fragment.activity?.let {
                    // A hard cast, so this throws if the host activity is not a MainActivity.
                    val activity = it as MainActivity
                    // releaseAudioTask runs in the activity's lifecycleScope, not the sheet's, so
                    // it can keep going after the sheet closes.
                    activity.lifecycleScope.launch {
                        activity.releaseAudioTask()
                    }
                }

                fragment.finishSession()

                // The fragment's coordinator is handed to the static promoteToCurrentMix right
                // after the session ends, the same order as in branch 2.
                MixPlaybackCoordinator.promoteToCurrentMix(fragment.mixPlaybackCoordinator)

                // Restart timer
                fragment.getTimerViewModel().restartProgressTimer()

                // A null ambientItems value becomes an empty list, so the ambient list is always
                // refreshed.
                val sounds =
                    fragment.getPlayPageViewModel().ambientItems.value ?: emptyList()
                fragment.updateAmbientList(sounds)

                PlayPageBottomSheetDialogFragment.fadeOut(fragment.binding?.actionButtonOne)
                // postValue sends -1 to observers on a later main-thread pass, not within this
                // click.
                fragment.getPlayPageViewModel().pauseCount.postValue(-1)
            }
            2 -> {
                // isTransitioning is set before any state changes, and the reset job launched
                // below clears flags inside the view lifecycle scope, which is cancelled when the
                // sheet's view is destroyed.
                fragment.isTransitioning = true

                fragment.viewLifecycleOwner.lifecycleScope.launch {
                    fragment.playPageFlagResetJob()
                }

                // This runs before stateCode is set to 0 below; moving it after that reset would
                // keep the session timers from ever being stopped here.
                if (fragment.stateCode == 3 &&
                    fragment.sessionRunning
                ) {
                    (fragment.activity as? MainActivity)?.stopPlaybackTimers() // cancel timer
                }

                // Post-processing for stop action
                fragment.finishSession()

                MixPlaybackCoordinator.promoteToCurrentMix(fragment.mixPlaybackCoordinator)

                // Reset playback flags/state
                fragment.stateCode = 0

                // Let the hosting activity clear any mix-related state it owns.
                fragment.activity?.let { (it as MainActivity).clearMixState() }

                // A separate MainScope for the hide job, not tied to the sheet's view lifecycle,
                // unlike the flag-reset job above.
                val mainScope = MainScope()

                // Icon image transition
                val icon = fragment.binding?.iconImage
                // The icon is only animated if it is currently visible, and a missing drawable
                // makes it disappear with no animation.
                if (icon != null && icon.visibility == View.VISIBLE) {
                    val iconFade = icon.drawable
                    if (iconFade == null) {
                        // fallback: simply hide if no drawable
                        icon.visibility = View.GONE
                    } else {
                        // Animates the drawable's alpha property from fully opaque (255) to
                        // transparent (0); FadeOutListener receives the icon, the code 2 and the
                        // drawable.
                        val iconAnimation = ObjectAnimator.ofInt(
                            iconFade,
                            "alpha",
                            255, 0
                        )
                        iconAnimation.duration = 600
                        iconAnimation.addListener(
                            FadeOutListener(icon, 2, iconFade)
                        )
                        iconAnimation.start()
                    }
                }

                // fade out titles
                PlayPageBottomSheetDialogFragment.fadeOut(fragment.binding?.cardHeader)
                PlayPageBottomSheetDialogFragment.fadeOut(fragment.binding?.timeText)
                PlayPageBottomSheetDialogFragment.fadeOut(fragment.binding?.descriptionText)
                PlayPageBottomSheetDialogFragment.fadeOut(fragment.binding?.actionButtonThree)
                // The volume bar and count text are hidden at once rather than faded.
                fragment.binding?.volumeSeekBar?.visibility = View.GONE

                fragment.binding?.countText?.visibility = View.GONE

                mainScope.launch {
                    fragment.playPageHideViewsJob()
                }

                val avatar = fragment.binding?.avatarImage
                // The avatar fades in over 1000 ms, but only when it was GONE; an avatar that is
                // already shown is left as it is.
                val avatarAnim = AlphaAnimation(
                    0f,
                    1f
                ).apply {
                    duration = 1000
                }

                if (avatar != null) {
                    if (avatar.visibility == View.GONE) {
                        avatar.startAnimation(avatarAnim)
                        avatar.visibility = View.VISIBLE
                    }
                }

                // fade in info text and primary button
                PlayPageBottomSheetDialogFragment.fadeIn(fragment.binding?.infoTextOne)
                // Info text and the primary button fade in as the playing views fade out, which
                // swaps the sheet back to its start layout.
                PlayPageBottomSheetDialogFragment.fadeIn(fragment.binding?.primaryButton)

                // set description text
                fragment.binding?.infoTextThree?.text =
                    fragment.getSessionLabel(0)

                // stopByUser comes last, after all UI and activity state has been reset.
                fragment.getTimerViewModel().stopByUser()
            }

            // If the host is not a MainActivity or lazyFragmentManager is null, the click does
            // nothing.
            0 ->
                (fragment.activity as? MainActivity)
                    ?.lazyFragmentManager?.value?.showDeleteMixDialog(
                        fragment
                    )

            12 -> {
                fragment.showAmbientUpsell()
            }

            // Stops the playback timers whatever the session state; the hard cast throws if the
            // host is not a MainActivity.
            5 -> fragment.activity?.let { (it as MainActivity).stopPlaybackTimers() }

            9 -> {
                // Stop button
                // Stop session timer if running
                if (fragment.stateCode == 3 && fragment.sessionRunning) {
                    (fragment.activity as? MainActivity)?.stopPlaybackTimers()
                }

                // Stop playback
                fragment.getTimerViewModel().stopPlayback("user_stopped", null)
                // pauseCount is reset to -1 after playback stops, as in branch 7.
                fragment.getPlayPageViewModel().pauseCount.postValue(-1)

                // Reset UI
                fragment.getTimerViewModel().restartProgressTimer()
                // The mix loader starts after the progress timer restarts, and clearMixState
                // follows it so the same mix can be chosen again.
                fragment.activity
                    ?.let { (it as MainActivity).startMixLoader() }

                // Reset mix state to allow re-selection
                fragment.activity
                    ?.let { (it as MainActivity).clearMixState() }
                fragment.hideSessionList()
            }

            11 -> {
                // Footer button toggle (Show/Hide list)
                val expandedNow =
                    fragment.getTimerViewModel().sessionPlaylistExpandedLive.value ?: false
                val newExpanded = !expandedNow
                // Setting value directly updates observers at once and requires the main thread,
                // which a click handler is on.
                fragment.getTimerViewModel().sessionPlaylistExpandedLive.value = newExpanded
                // persist preference
                fragment.getTimerViewModel().sharedPreferencesManager.putBoolean("SESSION_PLAYLIST_EXPANDED",
                    newExpanded
                )
                // update UI
                fragment.binding?.footerButton?.text = if (newExpanded)
                    fragment.getString(R.string.hidePlaylist)
                else fragment.getString(R.string.showPlaylist)
                // The footer label and the list visibility are both set from newExpanded, so they
                // always agree.
                fragment.binding?.listView?.visibility = if (newExpanded)
                    View.VISIBLE else View.GONE
            }

            14 -> {
                // Premium layout - upgrade prompt
                val activity = fragment.activity as? MainActivity
                if (activity != null) {
                    // Same flow as code 10 but with close task 17 and the current paywall variant
                    // passed as trigger.
                    activity.onCloseCallback = MainActivityTask(activity, 17)
                }

                activity?.showPremiumGate(
                    "Play Page",
                    "Go premium layout",
                    "Play page special offer cardview",
                    trigger = fragment.paywallCopy.currentVariantId()
                )
            }

            15 -> {
                // Time button click listener
                if (fragment.stateCode != 3) {
                    // Returns from onClick when the fragment is no longer attached to an activity.
                    val context = fragment.activity ?: return
                    val fragmentManager = context.supportFragmentManager ?: return

                    // An active timer opens its manager sheet; otherwise the main timer sheet
                    // opens only when the timer is not locked. A locked timer with none active
                    // does nothing.
                    if (fragment.getMixViewModel().isTimerActive.value == true) {
                        val currentlyPlayingTimerManagerBottomSheetDialogFragment = CurrentlyPlayingTimerManagerBottomSheetDialogFragment()
                        currentlyPlayingTimerManagerBottomSheetDialogFragment.show(
                            fragmentManager,
                            "currentlyPlayingTimerManager"
                        )
                    } else if (fragment.getMixViewModel().timerLocked.value != true) {
                        val mainTimerBottomSheetDialogFragment =
                            MainTimerBottomSheetDialogFragment()
                        // Pass belrenia context info
                        val args = Bundle()
                        // Both flags are false, so the timer sheet opens in its plain mode.
                        args.putBoolean(
                            "openFadeOutSoundsBottomSheet",
                            false
                        )
                        args.putBoolean(
                            "isBelreniaMode",
                            false
                        )
                        mainTimerBottomSheetDialogFragment.arguments = args
                        mainTimerBottomSheetDialogFragment.show(
                            fragmentManager,
                            "timerBottomSheet"
                        )
                    }
                } else {
                    // During a session (state 3) the timer cannot be changed, and a message shows
                    // for 2000 ms instead.
                    fragment.sessionTimerView?.showMessage(2000L, fragment.getString(R.string.session_cannot_be_modified))
                }
            }

            // Same setup as code 6 but without the delayed ambient coroutine.
            3 ->
                fragment.configureBottomSheet()

            // All four stored values must be non-null, or the toggle click is ignored entirely.
            4 ->
                // Isochronic tone switch
                if (fragment.pendingFloat != null &&
                    fragment.lastFloat != null &&
                    fragment.primaryColor != null &&
                    fragment.secondaryColor != null) {

                    // lastFloat becomes the drag offset and pendingFloat the touch start, and both
                    // are passed to the activity below in that pairing.
                    val dragOffset: Float = fragment.lastFloat!!
                    val touchStartY: Float = fragment.pendingFloat!!
                    val tappedColor: Int = fragment.primaryColor!!
                    val defaultColor: Int = fragment.secondaryColor!!
                    // If the binding is gone the width falls back to 0, which makes the slide a
                    // no-op.
                    val separatorTwoWidth: Float =
                        fragment.binding?.separatorTwo?.width?.toFloat() ?: 0f

                    if (fragment.binding != null) {
                        var separatorAnimation: Animation?

                        if (fragment.binding?.favoriteToggle?.isChecked == true) {
                            // isochronic tone
                            logEvent(
                                "beat_type_select_binaural_isochronic",
                                "Isochronic",
                                fragment.mixpanelWrapper,
                                "beat_type_selected"
                            )
                            // The checked toggle means isochronic. Both branches update the
                            // subtitle, set the tone mode and replay the drag values; they differ
                            // only in the event logging, the colors and the slide direction.
                            fragment.updateIsochronicSubtitle(true)

                            fragment.getTimerViewModel().setToneMode(ToneType.ISOCHRONIC_TONE)
                            // During a session (state 3) the mode is also posted to
                            // selectedToneMode, so observers of that LiveData see the change as
                            // well.
                            if (fragment.stateCode == 3) {
                                fragment.getTimerViewModel().selectedToneMode.postValue(ToneType.ISOCHRONIC_TONE)
                            }

                            fragment.activity?.let {
                                val activity = it as MainActivity
                                // When audioFocusState is 3 the drag values are neither stored nor
                                // replayed, so the beat is not reapplied.
                                if (activity.audioFocusState != 3) {
                                    activity.dragOffset = dragOffset
                                    activity.touchStartY = touchStartY

                                    activity.onDragEnd(
                                        touchStartY,
                                        dragOffset,
                                        BeatChangeReason.AT_SET_VOLUME
                                    )
                                }
                            }
                            // The tapped color marks the selected label and the default color the
                            // other, and the binaural branch swaps them.
                            fragment.binding?.emptyText?.setTextColor(tappedColor)
                            fragment.binding?.reviewText?.setTextColor(defaultColor)

                            // move separatorTwo to the right
                            separatorAnimation = TranslateAnimation(
                                0f,
                                separatorTwoWidth,
                                0f,
                                0f
                            )

                        } else {
                            // binaural tone
                            fragment.updateIsochronicSubtitle(false)
                            // Unlike the isochronic side, this side tracks the event directly
                            // instead of calling logEvent.
                            fragment.mixpanelWrapper.track("beat_type_selected", mapOf(
                                "beat_type_select_binaural_isochronic" to "Binaural",
                            ))

                            fragment.getTimerViewModel().setToneMode(ToneType.BINAURAL_BEAT)
                            if (fragment.stateCode == 3) {
                                fragment.getTimerViewModel().selectedToneMode.postValue(ToneType.BINAURAL_BEAT)
                            }

                            fragment.activity?.let {
                                val activity = it as MainActivity
                                if (activity.audioFocusState != 3) {
                                    activity.dragOffset = dragOffset
                                    activity.touchStartY = touchStartY

                                    activity.onDragEnd(
                                        touchStartY,
                                        dragOffset,
                                        BeatChangeReason.AT_SET_VOLUME
                                    )
                                }
                            }

                            fragment.binding?.emptyText?.setTextColor(defaultColor)
                            fragment.binding?.reviewText?.setTextColor(tappedColor)

                            // The reverse slide, from separatorTwoWidth back to 0.
                            separatorAnimation = TranslateAnimation(
                                separatorTwoWidth,
                                0f,
                                0f,
                                0f
                            )
                        }

                        separatorAnimation.duration = 300
                        // A view animation does not move the laid-out view; fillAfter keeps the
                        // separator drawn at its end position once the 300 ms are over.
                        separatorAnimation.fillAfter = true
                        // The overlay is disabled before the slide starts; the
                        // AnimationEndListener with code 1 is attached before startAnimation.
                        fragment.binding?.overlayFrame?.isEnabled = false
                        separatorAnimation.setAnimationListener(
                            AnimationEndListener(1, fragment)
                        )
                        fragment.binding?.separatorTwo?.startAnimation(separatorAnimation)
                    }
                }

            else -> {
                // Beat volume button: upsell when locked, otherwise open the volume input sheet
                if (fragment.isEligibleForUpsell()) {
                    // Users eligible for the upsell see it instead of the volume input.
                    fragment.showAmbientUpsell()
                } else {
                    val title = fragment.getString(R.string.beat_volume)
                    // The current seek bar progress, or 0 if the binding is gone, is passed as the
                    // starting value together with the BEAT target.
                    val value = fragment.binding?.volumeSeekBar?.progress ?: 0
                    val volumeInputBottomSheet = VolumeInputBottomSheet()
                    val args = Bundle()
                    args.putString("target", "BEAT")
                    args.putString("title", title)
                    args.putInt("value", value)
                    volumeInputBottomSheet.arguments = args
                    volumeInputBottomSheet.show(
                        fragment.childFragmentManager,
                        "volume_input_beat"
                    )
                }
            }
        }
    }
}
