/*
 * Lets the user pick a breathing sound and a volume in a bottom sheet that also drives a
 * BelreniaMediaPlayer. onCreate reads the current sound and volume from the activity-scoped
 * BelreniaViewModel, passing the sound through AppUtils.sanitizeBreathingMode with the pro-access
 * flag. onCreateView binds the views; onViewCreated builds the player and a SectionedListAdapter
 * of four options, wires the click, seek and fragment-result listeners, and starts collectors that
 * move the seek bar on fade steps and track whether a session runs. onDestroyView releases the
 * player and detaches the adapter before clearing the binding.
 */
package com.project.rbxproject.BottomSheetDialogFragments

import app.picker.SectionedListAdapter
import app.analytics.AnalyticsTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.audio3.BelreniaMediaPlayer
import app.ui.binding.MainScreenBinding
import app.callbacks2.SwitchCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.project.rbxproject.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.sound.model.BreathPhase
import app.sound.model.FadeOutSoundDataObject
import app.repository.SubscriptionRepository
import app.callbacks.SessionCallback
import app.sheets.BottomSheetExpander
import app.sheets.BelreniaSoundClickListener
import app.sheets.SeekBarChangeHandler
import app.tasks.AppUtils
import app.viewmodel.BelreniaViewModel
import app.audio2.VolumeConverter

@AndroidEntryPoint
class BelreniaSoundBottomSheetDialogFragment : Hilt_BelreniaSoundBottomSheetDialogFragment() {

    /**
     * activityViewModels scopes the model to the host activity, so this sheet reads the same sound
     * and volume LiveData as other fragments of that activity.
     */
    val viewModel: BelreniaViewModel by activityViewModels()

    var binding: MainScreenBinding? = null
    @Inject lateinit var mixpanelWrapper: AnalyticsTracker
    var adapter: SectionedListAdapter? = null

    /**
     * Created in onViewCreated and released in onDestroyView; null outside that span, hence the
     * safe calls on it.
     */
    var breathPlayer: BelreniaMediaPlayer? = null
    @Inject
    lateinit var subscriptionRepository: SubscriptionRepository

    /**
     * While true, fade steps leave the seek bar alone.
     */
    var isSeekTracking = false
    /**
     * Holds the inverse of BelreniaSessionState.isSessionRunning, updated while the view is at
     * least STARTED.
     */
    var isPlaybackPaused = false

    var selectedSound: String = ""
    /**
     * Becomes the seek bar progress in onViewCreated; 50 is used when the view model has no volume
     * yet.
     */
    var volumeLevel: Int = 50

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null sound name falls back to "Breathing" before sanitizing, and the result also
        // depends on pro access.
        selectedSound = AppUtils.sanitizeBreathingMode(
            viewModel.soundName.value ?: "Breathing",
            subscriptionRepository.hasProAccess()
        )

        volumeLevel = viewModel.soundVolume.value ?: 50
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.bottom_sheet_belrenia_sound, container, false)
        // Bind the views by hand; the id of the first missing view goes into the exception
        var id = 2131361949
        val toolbarView = ViewBindings.findChildViewById<TextView>(v, id)
        if (toolbarView != null) {
            id = 2131362057
            if (ViewBindings.findChildViewById<View>(v, id) != null) {
                id = 2131362097
                val actionView = ViewBindings.findChildViewById<MaterialButton>(v, id)
                if (actionView != null) {
                    id = 2131362315
                    val overlayView = ViewBindings.findChildViewById<RecyclerView>(v, id)
                    if (overlayView != null) {
                        id = 2131362317
                        if (ViewBindings.findChildViewById<TextView>(v, id) != null) {
                            id = 2131363041
                            val tabView = ViewBindings.findChildViewById<MaterialButton>(v, id)
                            if (tabView != null) {
                                id = 2131363096
                                val pagerView = ViewBindings.findChildViewById<SeekBar>(v, id)
                                if (pagerView != null) {
                                    id = 2131363251
                                    if (ViewBindings.findChildViewById<TextView>(v, id) != null) {
                                        id = 2131363346
                                        if (ViewBindings.findChildViewById<ImageView>(v, id) != null) {
                                            val root = v as ConstraintLayout
                                            binding = MainScreenBinding(
                                                root, toolbarView, actionView, overlayView, tabView, pagerView, 4
                                            )
                                            return root
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + v.resources.getResourceName(id))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The player is released first; the adapter is then detached from the RecyclerView before
        // the binding is cleared, because the view is still reachable through the binding at this
        // point.
        breathPlayer?.releaseResources()
        breathPlayer = null
        (binding!!.bottomView as RecyclerView).adapter = null
        adapter = null
        binding = null
    }

    override fun onStart() {
        super.onStart()
        val sheet = dialog?.findViewById<View>(R.id.design_bottom_sheet)
        // Expands the sheet on every start; sheet!! throws if the dialog has no
        // design_bottom_sheet view.
        BottomSheetBehavior.from(sheet!!).state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        dialog?.setOnShowListener(BottomSheetExpander(0))

        // A new player for each view, given the injected AnalyticsTracker.
        breathPlayer = BelreniaMediaPlayer(requireContext(), mixpanelWrapper)

        (binding!!.btnClassicMode as MaterialButton).setOnClickListener(BelreniaSoundClickListener(this, 1))

        (binding!!.appLogoButton2 as MaterialButton).setOnClickListener(BelreniaSoundClickListener(this, 2))
        // This string is both the second list item and the fallback mode for the player below.
        val sessionName = "Breathing"
        // The boolean is true only for Music and Bell; the adapter is also told whether pro access
        // is active.
        val items = listOf(
            FadeOutSoundDataObject("None", false),
            FadeOutSoundDataObject(sessionName, false),
            FadeOutSoundDataObject("Music", true),
            FadeOutSoundDataObject("Bell", true)
        )
        adapter = SectionedListAdapter(
            items,
            SwitchCallback(28, this),
            requireContext(),
            subscriptionRepository.hasProAccess()
        )
        (binding!!.bottomView as RecyclerView).layoutManager = LinearLayoutManager(requireContext())
        (binding!!.bottomView as RecyclerView).adapter = adapter

        // Sets inhale and exhale to 10 each, starts on INHALE with type "New1", then applies the
        // stored sound name or "Breathing".
        breathPlayer?.setPhase(BreathPhase.INHALE)
        breathPlayer?.inhaleSeconds = 10
        breathPlayer?.exhaleSeconds = 10
        breathPlayer?.setBelreniaType("New1")
        breathPlayer?.applyMode(viewModel.soundName.value ?: sessionName)
        // The stored percentage, or 50 when absent, goes through VolumeConverter before reaching
        // the player.
        breathPlayer?.setVolume(VolumeConverter.percentToVolume(viewModel.soundVolume.value ?: 50))

        (binding!!.button as SeekBar).setOnSeekBarChangeListener(SeekBarChangeHandler(0, this))
        (binding!!.scrollCarousel as TextView).setOnClickListener(BelreniaSoundClickListener(this, 0))

        // Results under "volume_result" reach the SessionCallback only while the view is at least
        // STARTED, and the listener is removed when the view is destroyed.
        parentFragmentManager.setFragmentResultListener("volume_result", viewLifecycleOwner, SessionCallback(4, this))

        // Set after the listeners are attached; if the value changes, setting progress calls the
        // seek bar listener with fromUser false.
        adapter?.setSelectedTitle(selectedSound)
        (binding!!.button as SeekBar).progress = volumeLevel

        // fade + paused -> update player volume UI only
        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels both collectors when the view drops below STARTED and
            // relaunches them on the next start.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    // Only FadeStep events are handled; the safe calls keep a late event from
                    // failing once the binding is null.
                    BelreniaEventBus.events.collect { event ->
                        when (event) {
                            is BelreniaEvent.FadeStep -> {
                                // A FadeStep with percent 30 sets the bar to 30 unless
                                // isSeekTracking is true.
                                if (!isSeekTracking) {
                                    (binding?.button as? SeekBar)?.progress = event.percent
                                }
                            }
                            else -> Unit
                        }
                    }
                }
                launch {
                    // Example: running false makes isPlaybackPaused true.
                    BelreniaSessionState.isSessionRunning.collect { running ->
                        isPlaybackPaused = !running
                    }
                }
            }
        }
    }

    /**
     * Dialog theme for this sheet as a raw style resource id.
     */
    override fun getTheme(): Int = 2132083011
}
