/*
 * Reacts to LiveData updates for the play page bottom sheet, with kind deciding which value
 * arrives and which part of the sheet is redrawn. Kind 0 copies the current play page object into
 * the fragment and switches the layout between an empty state and three playback modes. Its
 * playlist mode also collects the sounds view model's playback flow to move the highlighted row
 * and artwork. Kind 1 sets the play button icon, and any other kind updates a count label and
 * fades related controls. The collector job and last observed lifecycle owner are kept, so
 * repeated updates replace collectors instead of stacking them.
 */
package app.sheets

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import adapters.SessionBeatAdapter
import app.core.ImageLoaders
import app.session.PlaybackEvent
import app.session.ProgressEvent
import app.repository.SubscriptionRepository
import app.ui.callbacks.FunctionObserverAdapter
import app.viewmodel.PlayIconState
import com.google.android.gms.internal.measurement.C1_2
import com.project.rbxproject.BottomSheetDialogFragments.PlayPageBottomSheetDialogFragment
import com.project.rbxproject.Data.PlayPageNordeZaObject
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.room.ROOMSessionCustomBeats.SessionCustomBeat
import java.util.Objects
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Each instance serves one kind; the two fields below are used only by the playlist branch of kind
 * 0, so they persist across its updates.
 */
class PlayPageObserver(private val fragment: PlayPageBottomSheetDialogFragment, private val kind: Int) : Observer<Any?> {
    /**
     * Collector of the playback flow; it is cancelled before a new one starts, so only one
     * collector updates the adapter at a time.
     */
    private var playlistCollectJob: Job? = null
    /**
     * Owner last used to observe isRunning, compared by identity so an observer is added once per
     * view lifecycle rather than on every update.
     */
    private var playlistRunningOwner: LifecycleOwner? = null

    override fun onChanged(value: Any?) {
        when (kind) {
            // A null object means nothing is loaded, so stateCode becomes 0 and every copied field
            // becomes null; otherwise the mode comes from the timer view model, not from the
            // object.
            0 -> { val nordezaObject = value as PlayPageNordeZaObject?; with(fragment) {
                stateCode = if (nordezaObject == null) 0 else getTimerViewModel().getPlaybackStatus()
                title = nordezaObject?.title
                contentId = nordezaObject?.contentId
                nordezaObject?.description
                pendingFloat = nordezaObject?.carrierHolder
                lastFloat = nordezaObject?.beatHolder
                nordezaObject?.categoryName
                nordezaObject?.toggleHash
                sessionCount = nordezaObject?.sessionItems?.size
                // The cast keeps null as null but throws if isLocked holds a non-Boolean value.
                isLocked = nordezaObject?.isLocked as Boolean?
                if (stateCode == 0) {
                    // No session loaded
                    setHeightFraction(binding?.dividerTop, 0.03)
                    binding?.avatarImage?.visibility = View.VISIBLE
                    binding?.overlayFrame?.visibility = View.GONE
                    binding?.iconImage?.visibility = View.GONE
                    binding?.separatorFour?.visibility = View.GONE
                    binding?.cardHeader?.visibility = View.GONE
                    binding?.infoTextOne?.visibility = View.VISIBLE
                    binding?.primaryButton?.visibility = View.VISIBLE
                    binding?.infoTextThree?.text = getSessionLabel(0)
                    binding?.actionButtonThree?.visibility = View.GONE
                    binding?.dateText?.visibility = View.GONE
                    binding?.volumeSeekBar?.visibility = View.GONE
                    binding?.statusText?.visibility = View.GONE
                    binding?.descriptionText?.visibility = View.GONE
                    binding?.ratingText?.text = getString(R.string.belrenia_ready_session)
                    setBlurOverlayVisible(false)
                } else {
                    // The !! throws if the playback status is null; codes other than 1, 2 and 3
                    // change nothing beyond the fields copied above.
                    when (stateCode!!) {
                        1 -> {
                            revealControls()
                            binding?.avatarImage?.visibility = View.GONE
                            binding?.iconImage?.visibility = View.VISIBLE
                            binding?.cardHeader?.visibility = View.VISIBLE
                            binding?.descriptionText?.visibility = View.VISIBLE
                            binding?.dateText?.text = title
                            // Access counts as expired only when the item is locked and no pro
                            // access is reported; an unlocked or null lock state never blurs.
                            val accessExpired = isLocked == true && !(subscriptionRepository as SubscriptionRepository).hasProAccess()
                            binding?.descriptionText?.text = formatValueLabel(lastFloat)
                            // An end value of 0 takes priority over the lock check, so an expired
                            // item at its end shows the end-of-session text with the overlay frame
                            // hidden; a null value does not match 0f.
                            if (lastFloat == 0f) {
                                binding?.descriptionText?.text = getString(R.string.end_of_session)
                                binding?.overlayFrame?.visibility = View.GONE
                            } else if (accessExpired) {
                                binding?.descriptionText?.text = getString(R.string.access_expired_for_chill_out_button)
                            } else {
                                // Both values pass through formatValueLabel, pendingFloat first
                                // and lastFloat second.
                                binding?.descriptionText?.text = getString(R.string.beat_session_info_for_not_today, formatValueLabel(pendingFloat), formatValueLabel(lastFloat))
                            }
                            // A null result selects the placeholder drawable instead of loading
                            // remote artwork.
                            val imageUrl = C1_2.a(contentId, title)
                            if (imageUrl != null) {
                                ImageLoaders.loadImage(binding?.iconImage!!, imageUrl, resourceManager, false)
                            } else {
                                binding?.iconImage?.setImageResource(R.drawable.ic_track_placeholder)
                            }
                            // The same call with the same arguments is made again; its result is
                            // matched against ids in the cached recommendations.
                            val beatId = C1_2.a(contentId, title)
                            // The description is looked up only in the cached nordeza list; the
                            // text stays empty until a later fetch supplies it.
                            val description = if (beatId != null) {
                                // Reads the state's current value once and uses only the first
                                // item whose id matches.
                                getTimerViewModel().nordezaRepository.recommendationsState.value.firstOrNull { it.id == beatId }?.longDescription
                            } else {
                                null
                            }
                            binding?.titleText?.text = description ?: ""
                            // Runs after the text is set, so truncation applies to the description
                            // even when it is empty.
                            setupTruncatedText()
                            // The fetch runs in the view lifecycle scope, so it is cancelled when
                            // the view is destroyed; nothing is fetched when the id is null.
                            if (description == null && beatId != null) { viewLifecycleOwner.lifecycleScope.launch { fetchBeatDescription(beatId) } }
                            // The blur follows the access check, so an expired item stays on
                            // screen but covered.
                            setBlurOverlayVisible(accessExpired)
                        }
                        // This mode shows placeholder art and no card header, and never blurs or
                        // loads remote artwork.
                        2 -> {
                            revealControls()
                            binding?.avatarImage?.visibility = View.GONE
                            binding?.iconImage?.visibility = View.VISIBLE
                            binding?.cardHeader?.visibility = View.GONE
                            binding?.descriptionText?.visibility = View.VISIBLE
                            binding?.iconImage?.setImageResource(R.drawable.ic_track_placeholder)
                            binding?.dateText?.text = title
                            binding?.descriptionText?.text = getString(R.string.beat_session_info_for_not_today, formatValueLabel(pendingFloat), formatValueLabel(lastFloat))
                            setBlurOverlayVisible(false)
                        }
                        3 -> {
                            // Session playlist
                            revealControls()
                            (activity as MainActivity?)?.onPlaylistSessionShown()
                            binding?.avatarImage?.visibility = View.GONE
                            binding?.iconImage?.visibility = View.VISIBLE
                            binding?.cardHeader?.visibility = View.GONE
                            binding?.descriptionText?.visibility = View.GONE
                            binding?.playlistHeader?.visibility = View.VISIBLE
                            binding?.ratingText?.text = getString(R.string.session_playlist)
                            binding?.dateText?.text = title
                            setBlurOverlayVisible(false)
                            binding?.listCard?.visibility = View.VISIBLE
                            // With no session list the count is null, and 0 is used for both the
                            // plural choice and the shown number.
                            binding?.infoTextFour?.text = resources.getQuantityString(R.plurals.x_session, sessionCount ?: 0, sessionCount ?: 0)
                            // The list is read again from the view model rather than from the
                            // observed value; the safe cast yields null for anything but an
                            // ArrayList, which skips the whole playlist setup.
                            val sessionItems = getTimerViewModel().getCurrentPlayPageObject()?.sessionItems as? ArrayList<SessionCustomBeat>
                            if (sessionItems != null) {
                                sessionBeatAdapter = SessionBeatAdapter(sessionItems, requireContext())
                                // beatPairs lines up with sessionItems by index, so a beat index
                                // from playback picks the artwork of the same row.
                                beatPairs = sessionItems.map { C1_2.a(it.contentId, it.title) }
                                val playbackEvent = getSoundsViewModel().playbackHolder.stateFlow.value
                                if (playbackEvent is ProgressEvent) {
                                    // Seeds the adapter from the flow's current value so the
                                    // highlight and time are right before the collector's first
                                    // emission.
                                    sessionBeatAdapter?.selectedIndex = playbackEvent.currentBeatIndex
                                    sessionBeatAdapter?.currentDurationMs = playbackEvent.remainingDurationMs
                                }
                                // Falls back to row 0 when playback is not a progress event; the
                                // range check skips loading for an empty list or an index past the
                                // end, e.g. index 5 with 3 items.
                                val index = (getSoundsViewModel().playbackHolder.stateFlow.value as? ProgressEvent)?.currentBeatIndex ?: 0
                                currentIndex = index
                                if (index in beatPairs.indices) { binding?.let { ImageLoaders.loadImage(it.iconImage, beatPairs[index], resourceManager, false) } }
                                // Cancels the collector from an earlier update before starting a
                                // new one in the current view's scope.
                                this@PlayPageObserver.playlistCollectJob?.cancel()
                                this@PlayPageObserver.playlistCollectJob = viewLifecycleOwner.lifecycleScope.launch {
                                    // Starting at -1 makes the first progress event with a real
                                    // index count as a change and load its artwork.
                                    var lastIndex = -1
                                    // collectLatest drops handling of an older emission when a
                                    // newer one arrives, and the state flow does not re-emit equal
                                    // consecutive values.
                                    getSoundsViewModel().playbackHolder.stateFlow.collectLatest { latestEvent ->
                                        when (latestEvent) {
                                            is ProgressEvent -> {
                                                // Selection and artwork change only when the beat
                                                // index moves; e.g. events at indices 2, 2, 3 load
                                                // artwork twice, for 2 and then 3.
                                                if (latestEvent.currentBeatIndex != lastIndex) {
                                                    lastIndex = latestEvent.currentBeatIndex
                                                    sessionBeatAdapter?.selectedIndex = latestEvent.currentBeatIndex
                                                    val image = binding?.iconImage
                                                    if (image != null && latestEvent.currentBeatIndex in beatPairs.indices) {
                                                        val imageId = beatPairs[latestEvent.currentBeatIndex]
                                                        // Null or empty ids are skipped, so the image keeps
                                                        // its previous artwork.
                                                        if (!imageId.isNullOrEmpty()) { ImageLoaders.loadImage(image, imageId, resourceManager, false) }
                                                    }
                                                }
                                                // Remaining time updates on every progress event,
                                                // even when the index has not changed.
                                                sessionBeatAdapter?.currentDurationMs = latestEvent.remainingDurationMs
                                            }
                                            is PlaybackEvent -> { sessionBeatAdapter?.playbackEvent = latestEvent }
                                        }
                                    }
                                }
                                // A recreated view brings a new owner and gets a fresh observer;
                                // repeated updates with the same view add none.
                                if (this@PlayPageObserver.playlistRunningOwner !== viewLifecycleOwner) {
                                    this@PlayPageObserver.playlistRunningOwner = viewLifecycleOwner
                                    getSoundsViewModel().isRunning.observe(viewLifecycleOwner, FunctionObserverAdapter(PlayPageStateHandler(this, 6), 10))
                                }
                                // A new adapter and layout manager are set on every playlist
                                // update, replacing any earlier ones.
                                binding?.listView?.adapter = sessionBeatAdapter
                                binding?.listView?.layoutManager = LinearLayoutManager(context)
                                binding?.footerButton?.setOnClickListener(PlayPageClickListener(this, 11))
                                // The expanded flag comes from the timer view model; null or false
                                // gives the collapsed layout with the list hidden.
                                val toggle = getTimerViewModel().sessionPlaylistExpandedLive.value as Boolean?
                                if (toggle == true) { binding?.footerButton?.text = getString(R.string.collapse); binding?.listView?.visibility = View.VISIBLE }
                                else { binding?.footerButton?.text = getString(R.string.play_back); binding?.listView?.visibility = View.GONE }
                            }
                        }
                    }
                }
            } }
            // The value must be a non-null PlayIconState; the cast throws otherwise.
            1 -> { val iconState = value as PlayIconState; with(fragment) {
                Objects.toString(iconState)
                // Maps by ordinal: 0 shows the pause icon, 1 the play icon, 2 the stop icon, and
                // any other ordinal throws.
                when (iconState.ordinal) {
                    0 -> binding?.moreButton?.setImageResource(R.drawable.icon_pause_button)
                    1 -> binding?.moreButton?.setImageResource(R.drawable.icon_play_button)
                    2 -> binding?.moreButton?.setImageResource(R.drawable.icon_stop_gradient)
                    else -> throw NoWhenBranchMatchedException()
                }
            } }
            else -> { val count = value as Int; with(fragment) {
                // Stored on the fragment first, so the check at the end reads this count.
                countValue = count
                // The plural form and the shown number both use count; e.g. 1 and 5 may take
                // different plural forms.
                binding?.countText?.text = resources.getQuantityString(R.plurals.session_count_in_minute, count, count)
                updateCountText(count)
                // Zero fades out the second action button and its separator; any other count,
                // negative included, fades them in.
                if (count == 0) {
                    PlayPageBottomSheetDialogFragment.fadeOut(binding?.actionButtonTwo)
                    PlayPageBottomSheetDialogFragment.fadeOut(binding?.separatorSix)
                } else {
                    PlayPageBottomSheetDialogFragment.fadeIn(binding?.actionButtonTwo)
                    PlayPageBottomSheetDialogFragment.fadeIn(binding?.separatorSix)
                }
                // configureBottomSheet runs only when the stored count is 0 and autoStartHandled
                // is false, and runs again on each such update while the flag stays false.
                if (countValue == 0 && !autoStartHandled) { configureBottomSheet() }
            } }
        }
    }
}
