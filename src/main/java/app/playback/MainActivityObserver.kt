/*
 * Routes changes from several observed values into MainActivity, with the integer kind fixed at
 * construction picking which branch of onChanged runs and how the incoming value is cast. Branches
 * write activity fields and MainActivity companion statics (currentNavTarget, ignoreVolumeChange,
 * firstLaunchHandled, pendingPlayPage) that other branches later read: kind 0 sets
 * hasPendingAutoplay, which kind 5 checks; kind 3 stores the minutes in activeTabIndex, which
 * kinds 5 and 6 test; kind 4 stores the beat type in audioFocusState, which kind 7 tests. The
 * order in which the sources emit therefore shapes the result. Longer work is handed to coroutines
 * on the activity's lifecycleScope, and every branch casts value with as, so an instance must only
 * observe a source of the matching type.
 */
package app.playback

import android.os.SystemClock
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.analytics.SessionState
import app.analytics.ToneType
import app.audio3.BeatChangeReason
import app.audio3.MixPlaybackCoordinator
import app.nordeza.ui.ShimmerHelper
import app.nordeza.ui.ShimmerOverlay
import app.home.model.PaywallDoor
import app.copy.CardLabel
import app.copy.CopyScreen
import app.copy.UpgradeCopyManager
import app.copy.WordingBuilder
import app.core.ImageLoaders
import app.image.ContentIdKey
import app.onboarding2.LiveSessionDispatcher
import app.onboarding2.OnboardingSoundBed
import app.repository.SubscriptionRepository
import app.ui.callbacks.MainActivityTask
import pairs.ExceptionUtils
import app.viewmodel.IsochronicToneNotice
import app.viewmodel.PlayIconState
import com.google.android.gms.internal.measurement.C1_2
import com.project.rbxproject.Data.PlayPageNordeZaObject
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import kotlinx.coroutines.launch

/**
 * Observer used by [MainActivity] for several of its live values; [kind] selects which value
 * this instance reacts to.
 */
class MainActivityObserver(
    val activity: MainActivity,
    val kind: Int,
) : Observer<Any?> {

    /**
     * A value of the wrong type makes the cast throw, and every kind except 6 uses a non-null
     * cast, so a null value throws there too. Any kind outside 0 to 9 falls to the final branch
     * and is treated as a PlayIconState source.
     */
    override fun onChanged(value: Any?) {
        when (kind) {
            // Kind 5 reads this flag and skips its status bar colour fade while it is true.
            0 -> activity.hasPendingAutoplay = value as Boolean
            1 -> {
                // The counter is refreshed from the stored activeTabIndex; the emitted value
                // itself is not used by this branch.
                activity.updateCounterText(activity.activeTabIndex)
                activity.lifecycleScope.launch {
                    MixTitleRefresher(activity).invoke()
                }
            }

            2 -> {
                val tone = value as ToneType
                // Compared before the static is overwritten on the next line, so isTab is true
                // only when the tone differs from the previously stored one.
                val isTab = tone != MainActivity.currentNavTarget
                MainActivity.currentNavTarget = tone
                // The flag is set only on an actual tone change after the first launch, and not in
                // belrenia mode.
                if (isTab && !activity.isBelreniaMode && MainActivity.firstLaunchHandled) {
                    MainActivity.ignoreVolumeChange = true
                }
                // The mix is set up again for every emission, whether or not the tone changed.
                activity.lifecycleScope.launch { activity.setMixCoroutine(tone) }
            }

            3 -> {
                // The minutes count doubles as activeTabIndex, so later checks such as
                // activeTabIndex > 0 in kind 5 and activeTabIndex == 1 in kind 6 test this number.
                val minutes = value as Int
                activity.activeTabIndex = minutes
                activity.updateCounterText(minutes)
                // With the session enabled and a title present, 5 minutes gives the
                // tokens_session_active_format string filled with formatMinutesLabel(5) and the
                // formatted title, while 0 minutes gives the formatted title alone.
                if (activity.sessionViewModel.isEnabled.d() == true) {
                    val title = activity.sessionViewModel.title.d() as String?
                    if (title != null) {
                        val raw = MainActivity.formatDurationString(title)
                        activity.binding.titleView.text = if (minutes > 0) {
                            activity.getString(
                                R.string.tokens_session_active_format,
                                activity.formatMinutesLabel(minutes),
                                raw,
                            )
                        } else {
                            raw
                        }
                    } else {
                        // Without a title the view shows only the minutes label, or becomes empty
                        // at 0 minutes.
                        activity.binding.titleView.text =
                            if (minutes > 0) activity.formatMinutesLabel(minutes) else ""
                    }
                } else if (minutes > 0) {
                    // With the session disabled and 0 minutes the title view keeps whatever text
                    // it had.
                    activity.binding.titleView.text =
                        activity.resources.getQuantityString(R.plurals.common_minute_short, minutes, minutes)
                }
                // The sound bed, dismissal and control changes apply only to a positive minute
                // count.
                if (minutes > 0) {
                    OnboardingSoundBed.withSession("main player started", LiveSessionDispatcher(3))
                    if (activity.isTimerRunning) activity.setDismissEnabled(false)
                    else {
                        // A null destination, for example with no navController, matches none of
                        // the six excluded fragments, so the controls are hidden in that case as
                        // well.
                        val dest = activity.navController?.backQueue?.currentDestination()?.node?.id
                        if (dest != R.id.EntryDebugMenuFragment && dest != R.id.DeveloperToolsFragment &&
                            dest != R.id.IcosphereFragment && dest != R.id.SplitFragment && dest != R.id.BreathingFragment && dest != R.id.BreakFragment
                        ) {
                            activity.hidePlayControls()
                        }
                    }
                }
                // Cancelling the previous job first leaves only the update task for the latest
                // minute value running when values arrive quickly.
                activity.mixJob?.cancel()
                activity.mixJob = activity.lifecycleScope.launch { playbackStateUpdateTask(activity, minutes) }
            }

            4 -> {
                // Judging by the tracked labels, the value is a beat type where 0 is Ambient, 1
                // Pre-generated, 2 Custom Beat and 3 Custom Session.
                val sessionState = value as Int
                // The reload test uses the old pendingCount, so any emission that arrives while
                // type 3 is stored reloads the activity, including a repeated 3.
                if (activity.pendingCount == 3) activity.reloadActivity()
                // Computed before pendingCount is overwritten; changed drives the state clearing
                // further down.
                val changed = sessionState != activity.pendingCount
                activity.pendingCount = sessionState
                // isPaused is forced to true on every call, and the event is tracked only when it
                // was already true, so an emission arriving while isPaused is false records
                // nothing. Values outside 0 to 3 are never tracked.
                val wasPaused = activity.isPaused
                activity.isPaused = true
                if (wasPaused) {
                    when (sessionState) {
                        0 -> ExceptionUtils.trackEvent(
                            "beat_type",
                            "Ambient",
                            activity.mixpanelWrapper,
                            "type_of_sound_picked"
                        )

                        1 -> ExceptionUtils.trackEvent(
                            "beat_type",
                            "Pre-generated",
                            activity.mixpanelWrapper,
                            "type_of_sound_picked"
                        )

                        2 -> ExceptionUtils.trackEvent(
                            "beat_type",
                            "Custom Beat",
                            activity.mixpanelWrapper,
                            "type_of_sound_picked"
                        )

                        3 -> ExceptionUtils.trackEvent(
                            "beat_type",
                            "Custom Session",
                            activity.mixpanelWrapper,
                            "type_of_sound_picked"
                        )
                    }
                }
                // Kind 7 compares this field with 3, and kind 6 overwrites it with the selected
                // item's type.
                activity.audioFocusState = sessionState
                if (changed) {
                    // Only a real type change clears the mix and sets the player state to
                    // NON_EXISTENT; kind 7 skips its restart logic while that state holds.
                    activity.clearMixState()
                    activity.mainViewModel.playerStateLive.g(SessionState.NON_EXISTENT)
                }
                when (sessionState) {
                    0 -> {
                        // The views are reset unless this is a change to type 0 with a count of 0
                        // (null counts as 0) and the session disabled. Switching from type 1 to 0
                        // with a count of 2 therefore still shows priceView.
                        val noSession = changed &&
                                (activity.playbackViewModel.countLive.d() ?: 0) == 0 &&
                                activity.sessionViewModel.isEnabled.d() != true
                        if (!noSession) {
                            activity.binding.priceView.visibility = View.VISIBLE
                            activity.binding.scrollView.visibility = View.GONE
                            activity.binding.recyclerView.visibility = View.GONE
                            activity.binding.labelView.visibility = View.GONE
                            activity.binding.detailView.visibility = View.GONE
                            activity.binding.footerView.visibility = View.GONE
                            // The overlay is found through a view tag on headerPanel. The flags
                            // are set before cancelling and detaching, so a later pass finds
                            // isStopped true and leaves the overlay alone.
                            val overlay =
                                activity.binding.headerPanel.getTag(R.id.tag_shimmer_overlay) as? ShimmerOverlay
                            if (overlay != null && !overlay.isStopped) {
                                overlay.stopRequested = true
                                overlay.isStopped = true
                                overlay.cancelAnimators()
                                overlay.detach()
                            }
                        }
                    }

                    1 -> {
                        // Types 1 and 2 show scrollView, hide the other content views and stop any
                        // running shimmer overlay; priceView is left as it is.
                        activity.binding.scrollView.visibility = View.VISIBLE
                        activity.binding.recyclerView.visibility = View.GONE
                        activity.binding.labelView.visibility = View.GONE
                        activity.binding.detailView.visibility = View.GONE
                        activity.binding.footerView.visibility = View.GONE
                        val overlay =
                            activity.binding.headerPanel.getTag(R.id.tag_shimmer_overlay) as? ShimmerOverlay
                        if (overlay != null && !overlay.isStopped) {
                            overlay.stopRequested = true
                            overlay.isStopped = true
                            overlay.cancelAnimators()
                            overlay.detach()
                        }
                    }

                    2 -> {
                        activity.binding.scrollView.visibility = View.VISIBLE
                        activity.binding.recyclerView.visibility = View.GONE
                        activity.binding.labelView.visibility = View.GONE
                        activity.binding.detailView.visibility = View.GONE
                        activity.binding.footerView.visibility = View.GONE
                        val overlay =
                            activity.binding.headerPanel.getTag(R.id.tag_shimmer_overlay) as? ShimmerOverlay
                        if (overlay != null && !overlay.isStopped) {
                            overlay.stopRequested = true
                            overlay.isStopped = true
                            overlay.cancelAnimators()
                            overlay.detach()
                        }
                    }

                    // For type 3 only scrollView is hidden; any shimmer overlay keeps running.
                    3 -> activity.binding.scrollView.visibility = View.GONE
                }
            }

            5 -> {
                // isTimerRunning is also read by kind 3 to decide between disabling dismissal and
                // hiding the controls.
                val running = value as Boolean
                activity.isTimerRunning = running
                // activeTabIndex holds the minute count from kind 3, so this splits timed playback
                // from untimed playback.
                if (activity.activeTabIndex > 0) {
                    if (running) activity.setDismissEnabled(false)
                    else {
                        // The fade runs only when the status bar already has mix_bg_color and no
                        // autoplay is pending, and it fades to that same colour.
                        if (activity.window.statusBarColor == activity.resources.getColor(R.color.mix_bg_color) && !activity.hasPendingAutoplay) {
                            activity.animateColorFade(activity.resources.getColor(R.color.mix_bg_color))
                        }
                        // Same six-fragment exclusion as in kind 3: the controls are hidden
                        // everywhere else, including when the destination is null.
                        val dest = activity.navController?.backQueue?.currentDestination()?.node?.id
                        if (dest != R.id.EntryDebugMenuFragment && dest != R.id.DeveloperToolsFragment &&
                            dest != R.id.IcosphereFragment && dest != R.id.SplitFragment && dest != R.id.BreathingFragment && dest != R.id.BreakFragment
                        ) {
                            activity.hidePlayControls()
                        }
                    }
                } else {
                    if (activity.window.statusBarColor == activity.resources.getColor(R.color.mix_bg_color) && !activity.hasPendingAutoplay) {
                        activity.animateColorFade(activity.resources.getColor(R.color.mix_bg_color))
                    }
                    // Without minutes, an enabled session hides the controls once the timer stops;
                    // otherwise dismissal is disabled whether the timer runs or not.
                    if (activity.sessionViewModel.isEnabled.d() == true) {
                        if (!running) activity.hidePlayControls()
                    } else {
                        activity.setDismissEnabled(false)
                    }
                }
            }

            6 -> {
                // The new play page selection; null is allowed and is handled in its own branch
                // further down.
                val selection = value as PlayPageNordeZaObject?
                val previous = MainActivity.pendingPlayPage
                // Identity comparison, so an equal but distinct object still counts as a change.
                val changed = selection !== previous
                MainActivity.pendingPlayPage = selection
                val sameTrack = selection != null && selection === activity.nordeZaData
                val selectionContentId = selection?.contentId
                val pendingContentId = previous?.contentId
                // Example: the previous pending item had content id "x", and the new selection is
                // a different object with content id "x" that is not the activity's current track.
                // It is changed and not sameTrack, but its id matches, so the reason is
                // AT_SET_VOLUME. With no id match it would be EASE_IN_FROM_SILENCE.
                val changeReason: BeatChangeReason = when {
                    !changed -> BeatChangeReason.AT_SET_VOLUME
                    sameTrack -> BeatChangeReason.EASE_IN_FROM_SILENCE
                    selectionContentId != null && selectionContentId == pendingContentId -> BeatChangeReason.AT_SET_VOLUME
                    else -> BeatChangeReason.EASE_IN_FROM_SILENCE
                }
                // The flag and pro checks below need a selection with a title; the rest of the
                // branch still runs without one.
                if (selection != null && selection.title != null) {
                    val type = selection.type
                    val toneType = selection.toneType
                    val isNewTrack = changed && selection !== activity.nordeZaData
                    // Only a type 2 item with a tone type, newly selected after the first launch
                    // was handled, marks the next volume change to be ignored.
                    if (type == 2 && toneType != null && isNewTrack && MainActivity.firstLaunchHandled) {
                        MainActivity.ignoreVolumeChange = true
                    }
                    val repo = activity.subscriptionRepository as SubscriptionRepository
                    // Without pro access the isochronic mode is forced back to binaural.
                    // isBelreniaMode is held true only across setToneMode, so if that change
                    // reaches kind 2 within the call, it does not set ignoreVolumeChange.
                    if (!repo.hasProAccess() && activity.mainViewModel.toneModeLive.d() == ToneType.ISOCHRONIC_TONE) {
                        // Both statics are written before the mode switch, which also cancels any
                        // ignoreVolumeChange set a few lines earlier in this same call.
                        MainActivity.firstLaunchHandled = true
                        MainActivity.ignoreVolumeChange = false
                        activity.isBelreniaMode = true
                        activity.mainViewModel.setToneMode(ToneType.BINAURAL_BEAT)
                        activity.isBelreniaMode = false
                        // compareAndSet lets only the caller that flips adsLoaded from false to
                        // true show the notice, so it appears at most once while the flag stays
                        // true.
                        if (MainActivity.adsLoaded.compareAndSet(false, true)) {
                            val isoCopy =
                                UpgradeCopyManager.resolveCopy(
                                    activity,
                                    CopyScreen.ISOCHRONIC_NOTICE
                                )
                            val isoOffer = activity.upgradeCopyEntryTerms.resolveTerms(
                                isoCopy,
                                PaywallDoor.THROUGH_THE_PAYWALL_ROUTE
                            ).state
                            val isoText = isoCopy.resolve(
                                CardLabel.ISOCHRONIC_NOTICE_MESSAGE,
                                isoOffer,
                                activity.getString(R.string.common_free),
                                WordingBuilder.DEFAULT
                            ).toString()
                            activity.showToast(
                                isoText,
                                3000L
                            )
                            // The notice expires 3000 ms after the current elapsedRealtime, the
                            // same length as the toast above it.
                            activity.mainViewModel.isochronicToneNotice =
                                IsochronicToneNotice(
                                    SystemClock.elapsedRealtime() + 3000L,
                                    isoText
                                )
                            C1_2.P(
                                isoCopy,
                                isoOffer,
                                MainActivityTask(activity, 9),
                                activity.mixpanelWrapper
                            )
                        }
                    }
                }
                // currentFilter follows the selection's title and becomes null when there is no
                // selection or no title.
                activity.currentFilter = selection?.title
                // The beat_name event is sent only on an actual change to a titled selection, so
                // re-emitting the same object sends nothing.
                if (changed && selection != null && selection.title != null) {
                    val mix = activity.mixpanelWrapper
                    // Example: a type 1 item with a null content id and title "Rain" sends
                    // beat_name "Rain" and beat_id "Rain", while any type 2 or 3 item sends
                    // "user_content" for both.
                    val beatDisplay =
                        if (selection.type == 2 || selection.type == 3) "user_content"
                        else selection.title
                    val beatType = selection.type
                    val beatContentId = selection.contentId
                    val beatTitle = selection.title
                    // User-made beats share one id; others use their content id, or the title when it is blank
                    val beatId = if (beatType == 2 || beatType == 3) {
                        "user_content"
                    } else if (beatContentId != null && !beatContentId.isBlank()) {
                        beatContentId
                    } else {
                        beatTitle
                    }
                    mix.track(
                        "beat_name",
                        mapOf("beat_name" to beatDisplay, "beat_id" to beatId)
                    )
                }
                activity.sessionStateHolder.reset()
                // A null selection leaves the type, beat and carrier fields as they were.
                if (selection != null) {
                    activity.audioFocusState = selection.type
                    activity.dragOffset = selection.beatHolder
                    activity.touchStartY = selection.carrierHolder
                }
                // The stop task is launched on every kind 6 emission, including null and unchanged
                // selections.
                activity.lifecycleScope.launch { activity.stopSessionTask() }
                val currentTrack = activity.nordeZaData
                val mixPlaying = activity.mixPlaybackCoordinator.isPlayingMix()
                // The coordinator promotes the current mix only when a new, non-null selection
                // differs from the track already loaded while a mix is playing.
                if (changed && selection != null && selection !== currentTrack && mixPlaying) {
                    MixPlaybackCoordinator.promoteToCurrentMix(activity.mixPlaybackCoordinator)
                }
                if (selection == null) {
                    // The null check comes first because the cast on the next line would fail on a
                    // null count.
                    if (activity.playbackViewModel.countLive.d() != null) {
                        if ((activity.playbackViewModel.countLive.d() as Number).toInt() > 0 && !activity.mixPlaybackCoordinator.isPlayingMix()) {
                            activity.binding.subtitleView.text =
                                activity.getString(R.string.common_players_many)
                        }
                        // priceView is shown when there are active requests or the session is
                        // enabled, otherwise it stays as it was.
                        val hasCount =
                            (activity.mainViewModel.activeRequestCount.d() ?: 0) != 0 || activity.sessionViewModel.isEnabled.d() == true
                        if (hasCount) activity.binding.priceView.visibility = View.VISIBLE
                    }
                } else when (selection.type) {
                    1 -> {
                        // A beatHolder of exactly 0f triggers the beat change and forces binaural
                        // mode.
                        if (selection.beatHolder == 0f) {
                            activity.lifecycleScope.launch {
                                activity.beatChange(
                                    activity.resourceManager
                                )
                            }
                            activity.mainViewModel.setToneMode(ToneType.BINAURAL_BEAT)
                        }
                        activity.binding.priceView.visibility = View.GONE
                        activity.binding.scrollView.visibility = View.VISIBLE
                        val imagePath =
                            C1_2.a(selection.contentId, selection.title)
                        ImageLoaders.loadImageDefault(
                            activity.binding.scrollView,
                            imagePath,
                            activity.resourceManager,
                            null
                        )
                        // A locked item without pro access clears the mix instead of applying its
                        // carrier and beat values, so nothing new is played.
                        val unlocked = (activity.subscriptionRepository as SubscriptionRepository).hasProAccess()
                        if (selection.isLocked && !unlocked) {
                            activity.clearMixState()
                        } else {
                            activity.onDragEnd(
                                selection.carrierHolder,
                                selection.beatHolder,
                                changeReason
                            )
                        }
                        // The subtitle takes the title only when no mix is playing, the selection
                        // differs from nordeZaData (compared with equals here, not identity) and
                        // activeTabIndex is 1.
                        if (!activity.mixPlaybackCoordinator.isPlayingMix() && selection != activity.nordeZaData && activity.activeTabIndex == 1) activity.binding.subtitleView.text =
                            selection.title
                    }

                    2 -> {
                        // Type 2 applies the carrier and beat values without any lock or pro
                        // check.
                        activity.onDragEnd(
                            selection.carrierHolder,
                            selection.beatHolder,
                            changeReason
                        )
                        if (!activity.mixPlaybackCoordinator.isPlayingMix() && selection != activity.nordeZaData && activity.activeTabIndex == 1) activity.binding.subtitleView.text =
                            selection.title
                        activity.binding.priceView.visibility = View.GONE
                        // The key falls back to the title when contentId is null.
                        val contentKey =
                            selection.contentId ?: selection.title
                        com.bumptech.glide.b_2.e(activity.binding.scrollView)
                            .m(R.drawable.custom_beat_image)
                            .m(100, 100).b()
                            .t(ContentIdKey(contentKey))
                            .E(activity.binding.scrollView)
                    }

                    3 -> {
                        if (!activity.mixPlaybackCoordinator.isPlayingMix() && selection != activity.nordeZaData && activity.activeTabIndex == 1) activity.binding.subtitleView.text =
                            selection.title
                        activity.binding.priceView.visibility = View.GONE
                        // The previous mix is cleared before the session pictures and items are
                        // set up.
                        activity.clearMixState()
                        // With null sessionItems the branch does nothing more and the player state
                        // is not set to PLAYING.
                        if (selection.sessionItems != null) {
                            val items = selection.sessionItems!!
                            val resources = activity.resources
                            val manager = activity.resourceManager
                            // At most the first four session items supply pictures.
                            val fallbacks = items.take(4).map { beat ->
                                C1_2.a(beat.contentId, beat.title)
                            }
                            // The resolved images are used only to drop duplicates. Example: items
                            // A, B and C where A and C resolve to the same image give
                            // uniqueFallbacks [A, B] and two picture targets.
                            val resolved =
                                fallbacks.map { path -> ImageLoaders.resolveImage(resources, manager, path) }
                            // Keep only the first path of each distinct resolved image
                            val seen = HashSet<Any?>()
                            val uniqueFallbacks = fallbacks.filterIndexed { index, _ ->
                                seen.add(resolved[index])
                            }
                            // The panel is laid out for the unique count, and zip pairs views with
                            // paths, dropping any surplus on either side.
                            val targets =
                                activity.binding.headerPanel.arrangePictures(uniqueFallbacks.size)
                            val overlay = ShimmerHelper.attachShimmer(
                                activity.binding.headerPanel,
                                targets,
                            )
                            targets.zip(uniqueFallbacks).forEach { (view, key) ->
                                ImageLoaders.loadImageDefault(
                                    view,
                                    key,
                                    activity.resourceManager,
                                    overlay,
                                )
                            }
                            // Called only after every picture load has been started.
                            overlay.finishLoading()
                            val items2 = selection.sessionItems!!
                            // When a mix is already playing, only the player state and icon below
                            // are updated and no session setup is started.
                            if (!activity.isMixPlaying) {
                                // The saved index is used once: it is read with a default of 0,
                                // then cleared so a later selection starts from 0.
                                val savedIdx =
                                    activity.mainViewModel.lastSelectedIndex ?: 0
                                activity.mainViewModel.lastSelectedIndex = null
                                activity.lifecycleScope.launch {
                                    activity.setSessionItems(
                                        items2, savedIdx
                                    )
                                }
                                activity.lifecycleScope.launch { activity.resetSessionTimeCoroutine(savedIdx) }
                                activity.lifecycleScope.launch { syncBeatsOnResume(activity) }
                                activity.setVolumeLevel(activity.volumeLevel)
                                // In isochronic mode the session is set up but not started, and
                                // isEnabled records the same false value.
                                val startPlaying =
                                    activity.mainViewModel.toneMode != ToneType.ISOCHRONIC_TONE
                                activity.lifecycleScope.launch {
                                    activity.startSessionTask(
                                        startPlaying,
                                        changeReason
                                    )
                                }
                                activity.sessionViewModel.isEnabled.g(startPlaying)
                                // A null count stays null; otherwise it goes up by one, for
                                // example from 4 to 5.
                                val sessionNext =
                                    (activity.mainViewModel.sessionCountLive.d() as Int?)?.plus(1)
                                activity.mainViewModel.sessionCountLive.g(sessionNext)
                            }
                            // Set whether or not a mix was already playing.
                            activity.mainViewModel.playerStateLive.g(SessionState.PLAYING)
                            activity.mainViewModel.playPauseIconLive.g(PlayIconState.PAUSE_ICON)
                        }
                    }
                }
            }

            7 -> {
                val soundId = value as Int
                // -1 is ignored before anything else happens.
                if (soundId == -1) return
                if (activity.playbackViewModel.queueLive.l().isNotEmpty()) {
                    activity.lifecycleScope.launch { activity.showDownloadBanner() }
                }
                activity.maybeStopAudio()
                // Nothing restarts while the player is NON_EXISTENT or already PLAYING, though the
                // pause icon is still set at the end.
                if (activity.mainViewModel.playerStateLive.d() != SessionState.NON_EXISTENT) {
                    if (activity.mainViewModel.playerStateLive.d() != SessionState.PLAYING) {
                        // Types other than 3 restart the timer and resume playback; type 3
                        // restarts after the timer when finished and otherwise resyncs and
                        // restarts the mix.
                        if (activity.audioFocusState != 3) {
                            activity.restartTimer()
                            activity.lifecycleScope.launch { stopPlayback(activity) }
                            activity.mainViewModel.playerStateLive.i(SessionState.PLAYING)
                            activity.mainViewModel.resumePlayback("sound_added")
                        } else {
                            if (activity.mainViewModel.playerStateLive.d() == SessionState.IS_FINISHED) {
                                activity.playbackDataSync()
                                activity.mainViewModel.restartAfterTimer(3, "ambient_add_restart", null)
                                activity.setVolumeLevel(activity.volumeLevel)
                                activity.lifecycleScope.launch { activity.fadeOutTimerTask() }
                                activity.mainViewModel.playerStateLive.g(SessionState.PLAYING)
                            } else {
                                activity.mixDataSync()
                                activity.maybeStopAudio()
                                activity.lifecycleScope.launch { activity.restartPlaybackTask() }
                                activity.mainViewModel.playerStateLive.g(SessionState.PLAYING)
                                activity.mainViewModel.resumePlayback("sound_added")
                            }
                        }
                    }
                }
                activity.mainViewModel.playPauseIconLive.g(PlayIconState.PAUSE_ICON)
            }

            // Kind 8 only stores the flag.
            8 -> activity.isRefreshing = value as Boolean
            9 -> {
                val active = value as Boolean
                // The hide delay coroutine starts only when the session becomes active;
                // deactivation just stores false.
                activity.isSessionActive = active
                if (active) activity.lifecycleScope.launch { HideDelayCoroutine(activity).invoke(this) }
            }

            else -> {
                // Each icon state updates discountView. Pause and play also pass their action
                // string to startPlaybackWithTitle, while seek stops the music coroutine and sends
                // no action.
                val state = value as PlayIconState
                when (state) {
                    PlayIconState.PAUSE_ICON -> {
                        activity.binding.discountView.setImageResource(R.drawable.ic_pause2)
                        activity.startPlaybackWithTitle("com.project.rbxproject.ACTION_PAUSE")
                    }

                    PlayIconState.PLAY_ICON -> {
                        activity.binding.discountView.setImageResource(R.drawable.ic_play)
                        activity.startPlaybackWithTitle("com.project.rbxproject.ACTION_PLAY")
                    }

                    PlayIconState.SEEK_ICON -> {
                        activity.lifecycleScope.launch { activity.stopMusicCoroutine() }
                        activity.binding.discountView.setImageResource(R.drawable.ic_seek)
                    }
                }
            }
        }
    }
}
