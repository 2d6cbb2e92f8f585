/*
 * Builds the screen for creating or editing a custom binaural or isochronic beat: it reads the
 * starting values from the fragment arguments, hands them to CustomBeatViewModel, and sets up a
 * local AudioPreviewManager to preview the tone. Seek bars, buttons, tabs, the tone toggle and the
 * waveform area are wired to numbered callback objects that call back into this fragment. State
 * and events come back through coroutines launched on the view lifecycle. When an existing beat is
 * saved, saveCustomBeat updates the stored row and analytics, and also the live player if that
 * beat is playing, then navigates up.
 */
package com.project.rbxproject.ui.fragments

import app.analytics.AnalyticsTracker
import app.analytics.ToneType
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.media.AudioManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.audio2.WaveformType
import app.ui.binding.CustomCreationBinding
import app.nordeza.ui.AudioPreviewManager
import app.nordeza.ui.BeatMode
import app.nordeza.ui.CustomCreationUiState
import app.nordeza.ui.Editing
import app.ui.callbacks.CheckedChangeListener
import app.ui.callbacks.CreationAnimEndListener
import app.ui.callbacks.CustomCreationCancelListener
import app.ui.callbacks.CustomCreationClickListener
import app.ui.callbacks.CustomCreationCollector
import app.ui.callbacks.CustomCreationFlowCollector
import app.ui.callbacks.CustomCreationFlowCollectorTwo
import app.ui.callbacks.CustomCreationLayoutListener
import app.ui.callbacks.CustomCreationResultListener
import app.ui.callbacks.CustomCreationSeekBarListener
import app.ui.callbacks.PromptClickListener
import app.ui.callbacks.SwitchFunction0
import app.ui.callbacks.WaveAnimationUpdater
import app.ui.callbacks.WaveformTouchListener
import com.bumptech.glide.Glide
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.project.rbxproject.Data.PlayPageNordeZaObject
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.room.ROOMcustom.BeatCustom
import com.project.rbxproject.room.ROOMSession.SessionCustom
import com.project.rbxproject.room.Mixes.MixObject
import dagger.hilt.android.AndroidEntryPoint
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.launch
import layout.OnLayoutChangeRunner
import app.navigation.LiveDataObserver
import app.audio3.MixPlaybackCoordinator
import app.home.model.OnboardingPrefs
import app.repository.SubscriptionRepository2
import app.sheets.DismissCallback
import app.ui.animation.TabSelectionListener
import app.tasks.TaggedRunnable
import app.callbacks2.SwitchCallback
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import app.viewmodel.customBeatEditActivityUpdate
import app.util2.NumberFormatter
import app.viewmodel.CustomBeatViewModel
import app.viewmodel.MixViewModel
import app.viewmodel.PlayPageViewModel
import app.viewmodel.RepositoryViewModel
import app.viewmodel.SessionViewModel

@AndroidEntryPoint
class CustomCreationFragment : Hilt_CustomCreationFragment(), DismissCallback {

    /**
     * Set in onCreateView and cleared in onDestroyView; every binding!! use assumes the view
     * exists and throws outside that window.
     */
    var binding: CustomCreationBinding? = null
    /**
     * viewModels() instances are scoped to this fragment, while activityViewModels() ones
     * (playbackViewModel, creationViewModel) are shared with the hosting activity and outlive this
     * screen.
     */
    val customBeatViewModel: RepositoryViewModel by viewModels()
    val playbackViewModel: PlayPageViewModel by activityViewModels()
    /**
     * Searched by id in saveCustomBeat; while it is still empty, a save finds no row, so nothing
     * is upserted.
     */
    var beatCustoms: List<BeatCustom> = emptyList()
    val settingsViewModel: MixViewModel by viewModels()
    var isPreviewing = false
    val beatViewModel: CustomBeatViewModel by viewModels()
    val creationViewModel: SessionViewModel by activityViewModels()
    @Inject lateinit var subscriptionRepository: SubscriptionRepository2
    @Inject
    lateinit var mixPlaybackCoordinator: MixPlaybackCoordinator

    @Inject
    lateinit var mixpanelWrapper: AnalyticsTracker

    @Inject
    lateinit var sharedPreferencesManager: OnboardingPrefs
    var loadingDialog: AlertDialog? = null
    var exitDialog: AlertDialog? = null

    /**
     * These defaults only configure the engine at construction; onViewCreated calls initialize
     * with the real carrier, beat, device sample rate and buffer size.
     */
    val audioEngine = AudioPreviewManager().apply {
        previewType = BeatMode.BINAURAL
        lowFrequency = 200f
        highFrequency = 0.1f
        sampleRate = 44100
        bufferSize = 256
        filterType = WaveformType.SINE

    }
    var isWaveformVisible = false
    var waveformAnimator: ValueAnimator? = null

    /**
     * Reset to null when the view is destroyed, so a recreated view does not inherit the last
     * value.
     */
    var pendingChanges: Boolean? = null
    val layoutDelayMs = 50L
    var lastToggleTime  = 0L
    var lastVolume = 0f
    var lastBeatVolume =0
    var isSaving = false

    val tabTextIds = listOf(
        R.string.delta_wave,
        R.string.theta_wave,
        R.string.alpha_wave,
        R.string.beta_wave,
        R.string.gamma_waves
    )

    /**
     * ADJUST_PAN makes the window pan rather than resize when the keyboard opens, so the layout
     * keeps its measured size.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.fragment_custom_creation, container, false)

        binding = CustomCreationBinding.bind(v)

        return v
    }

    override fun onDestroyView() {
        beatViewModel.state.value
        loadingDialog?.dismiss()
        loadingDialog = null
        exitDialog?.dismiss()
        exitDialog = null
        // The players are detached from the engine before they are released, so the engine no
        // longer references a released player; the playback scope is then cancelled.
        val engine = audioEngine
        val oldTone = engine.tonePlayer
        val oldNoise = engine.noisePlayer
        engine.tonePlayer = null
        engine.noisePlayer = null
        oldTone?.release()
        oldNoise?.release()
        engine.playbackScope?.cancel(null)

        waveformAnimator?.cancel()
        waveformAnimator = null
        pendingChanges = null

        // Listeners are removed before binding is nulled, because afterwards the views can no
        // longer be reached.
        binding?.tabLayout?.clearOnTabSelectedListeners()
        binding?.waveformTouchArea?.setOnTouchListener(null)
        binding = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        val engine = audioEngine
        // Does nothing when no preview is playing; otherwise it stops audio, pauses the waveform,
        // restores the play icon and tells the view model that playback stopped.
        if (!engine.isPlaying) return

        engine.stop()

        binding?.apply {
            waveformView.pause()
            playButton.setIconResource(R.drawable.play_icon)
        }
        beatViewModel.setPlaying(false)
    }

    override fun onResume() {
        super.onResume()

        subscriptionRepository.refresh()

        beatViewModel.state.value.generatorType
        val llBi = binding!!.llBinauralIsochronic

        // Same layout check as onViewCreated: if the toggle row is already measured the layout
        // work runs now, otherwise a layout listener defers it.
        if (llBi.isLaidOut && !llBi.isLayoutRequested) {
            runWhenLaidOut(
                "onResume.doOnLayout",
                beatViewModel.state.value.generatorType == BeatMode.ISOCHRONIC
            )
        } else {
            llBi.addOnLayoutChangeListener(CustomCreationLayoutListener(this, 0))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        subscriptionRepository.refresh()
        val arg = arguments
        // The id is read only when the arguments contain a "position" key; otherwise it stays null
        // even if an "id" is present.
        val id = if (arg?.containsKey("position") == true) arg.getInt("id") else null
        // When creating, id/uuid/title stay null → CreatingState.
        val uuid = arg?.getString("uuid")
        val name = arg?.getString("title")
        // Commas become dots so locale-formatted strings still parse: "12,5" becomes 12.5. Text
        // that cannot be parsed gives null.
        val initialBeat = arg?.getString("beat")?.replace(",", ".")?.toFloatOrNull()
        val initialCarrier = arg?.getString("carrier")?.replace(",", ".")?.toFloatOrNull()
        // Tone names must match a BeatMode entry name exactly, case included; any other value
        // gives null.
        val initialTone = arg?.getString("tone")?.let { raw ->
            BeatMode.entries.find {
                it.name == raw
            }
        }

        // Round only the incoming beat (e.g. "12.000" or "0.0051").
        val safeBeat: Float? = initialBeat?.let { raw ->
            try {
                // decimalFormat keeps two decimals, so 12.000 becomes "12.00" and then 12.0, and
                // 0.0051 becomes "0.01" and then 0.01. If the formatted text cannot be parsed
                // back, the unrounded value is used.
                decimalFormat.format(raw).toFloat()
            } catch (d: NumberFormatException) {
                raw
            }
        }
        beatViewModel.initializeCreation(
            selectedBeatId = id,
            selectedUUID = uuid,
            selectedTitle = name,
            initialCarrier = initialCarrier,
            initialBeat = safeBeat,
            initialGeneratorType = initialTone,
            isPremiumUser = subscriptionRepository.refresh(),
        )

        val labels = mapOf(
            "delta" to getString(R.string.delta),
            "theta" to getString(R.string.theta),
            "alpha" to getString(R.string.alpha),
            "beta" to getString(R.string.beta),
            "gamma" to getString(R.string.gamma)
        )
        beatViewModel.setLabels(labels)

        val uiState = beatViewModel.state.value
        val initialFrequency  = uiState.carrier.value
        val beat   = uiState.beat.value

        // The output sample rate and frames per buffer come back from AudioManager as strings; a
        // missing or non-numeric value falls back to 44100 and 256.
        val sampleRate = (requireContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager)
            .getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE)
            ?.toIntOrNull() ?: 44100
        val bufferSize = (requireContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager)
            .getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER)
            ?.toIntOrNull() ?: 256

        audioEngine.initialize(initialFrequency , beat , sampleRate , bufferSize)
        binding!!.llBinauralIsochronic.post(TaggedRunnable(16, this))

        setupTabs()

        // The carrier seek bar counts in thousandths of the carrier value, so a carrier of 200.5
        // gives progress 200500.
        binding!!.carrierSeekBar.progress =
            (beatViewModel.mutableState.value.carrier.value  * 1000).toInt()
        binding!!.beatSeekBar.progress = beatViewModel.beatHzMillis

        // Transparent thumb tints hide the seek bar thumbs while the bars stay draggable.
        val transparent = ColorStateList.valueOf(Color.TRANSPARENT)
        binding!!.carrierSeekBar.thumbTintList = transparent
        binding!!.beatSeekBar.thumbTintList = transparent
        binding!!.carrierSeekBar.setOnSeekBarChangeListener(
            CustomCreationSeekBarListener(this, 0)
        )
        binding!!.beatSeekBar.setOnSeekBarChangeListener(
            CustomCreationSeekBarListener(this, 1)
        )

        val previewVolume = beatViewModel.state.value.previewVolume
        binding!!.volumeSeekBar.progress = previewVolume
        binding!!.volumeLabel.text = NumberFormatter.format(previewVolume)
        audioEngine.setVolume(previewVolume)
        // Treats previewVolume as a percentage for the icon: 75 becomes a level of 0.75.
        binding!!.volumeIcon.setVolumeLevel(previewVolume / 100f)

        binding!!.volumeSeekBar.thumbTintList = ColorStateList.valueOf(Color.TRANSPARENT)
        binding!!.volumeSeekBar.setOnSeekBarChangeListener(
            CustomCreationSeekBarListener(this, 2)
        )

        
        binding!!.backButton.setOnClickListener(CustomCreationClickListener(this, 0))
        binding!!.saveButton.setOnClickListener(CustomCreationClickListener(this, 5))

        binding!!.volumeLabel.setOnClickListener(CustomCreationClickListener(this, 6))
        binding!!.playButton.setOnClickListener(CustomCreationClickListener(this, 2))
        binding!!.cancelButton.setOnClickListener(CustomCreationClickListener(this, 3))
        binding!!.helpButton.setOnClickListener(CustomCreationClickListener(this, 4))

        updateToneToggle()
        updateWaveformVisibility(sharedPreferencesManager.getBoolean("HIDE_WAVEFORM_ANIMATION", false), animate = false)

        val slop = ViewConfiguration.get(requireContext()).scaledTouchSlop
        // 100 dp in pixels, for example 200 px at density 2. This is the same height the waveform
        // section takes when it is shown.
        val tapSlop = (100 * resources.displayMetrics.density).toInt()
        binding!!.waveformTouchArea.setOnTouchListener(
            WaveformTouchListener(this, tapSlop, slop),
        )

        // Registered with viewLifecycleOwner, so each result listener is removed when this view is
        // destroyed and cannot fire into a null binding.
        parentFragmentManager.setFragmentResultListener(
            "frequency_result", viewLifecycleOwner,
            CustomCreationResultListener(this, 0)
        )

        parentFragmentManager.setFragmentResultListener(
            "volume_result", viewLifecycleOwner,
            CustomCreationResultListener(this, 1)
        )

        parentFragmentManager.setFragmentResultListener(
            "save_result", viewLifecycleOwner,
            CustomCreationResultListener(this, 2)
        )

        // Coroutines in the view lifecycle scope are cancelled when the view is destroyed, so
        // collection stops together with the binding.
        viewLifecycleOwner.lifecycleScope.launch {
            collectCustomCreationState(beatViewModel = beatViewModel, provider = this@CustomCreationFragment)
        }

        playbackViewModel.sessionStateLive.observe(viewLifecycleOwner, LiveDataObserver(
            SwitchCallback(7, this@CustomCreationFragment), 0))

        viewLifecycleOwner.lifecycleScope.launch {
            collectCustomCreationEvents(beatViewModel = beatViewModel, provider = this@CustomCreationFragment)
        }
        // The stored beats, sessions and mixes that saving an edit reads (CustomCreationLauncher's three collectors).
        viewLifecycleOwner.lifecycleScope.launch { CustomCreationCollector(this@CustomCreationFragment)(this) }
        viewLifecycleOwner.lifecycleScope.launch { CustomCreationFlowCollector(this@CustomCreationFragment) }
        viewLifecycleOwner.lifecycleScope.launch { CustomCreationFlowCollectorTwo(this@CustomCreationFragment) }

        val llBi    = binding!!.llBinauralIsochronic

        // If the toggle row is already laid out, the layout-dependent setup runs immediately, with
        // the pressed side chosen by whether the generator is ISOCHRONIC; otherwise it waits for a
        // layout pass.
        if (llBi.isLaidOut && !llBi.isLayoutRequested) {
            val isochronic = beatViewModel.state.value.generatorType == BeatMode.ISOCHRONIC
            runWhenLaidOut("doOnLayout", isochronic)
        } else {
            llBi.addOnLayoutChangeListener(CustomCreationLayoutListener(this, 1))
        }
    }

    /**
     * Builds the callback once and then picks among three paths: run it at once when the row has a
     * width, run it when the row is laid out with no layout pending, or defer it to the next
     * layout change.
     */
    fun runWhenLaidOut(tag: String, setPressedOnBeat: Boolean){
        val run = SwitchFunction0(this, tag, setPressedOnBeat)

        if (binding!!.llBinauralIsochronic.width > 0) {
            run()
            return
        }

        val wait = binding!!.llBinauralIsochronic
        if (wait.isLaidOut && !wait.isLayoutRequested) {
            run()
        } else {
            wait.addOnLayoutChangeListener(OnLayoutChangeRunner(1, run))
        }
    }

    fun updateWaveformVisibility(hidden: Boolean, animate: Boolean) {
        val waveformSection = binding!!.waveformSection
        val waveformView = binding!!.waveformView

        // The accessibility label describes the action a tap will perform, so it says "show" while
        // the waveform is hidden and "hide" while it is visible.
        binding!!.waveformTouchArea.contentDescription = getString(
            if (hidden) R.string.custom_creation_waveform_show_a11y
            else R.string.custom_creation_waveform_hide_a11y
        )

        if (hidden) waveformView.pause()

        // Any running animator is cancelled first, so two animations never compete over the
        // section height and alpha.
        waveformAnimator?.cancel()
        waveformAnimator = null

        val targetHeightPx = if (hidden) 0 else (100 * resources.displayMetrics.density).toInt()
        val targetAlpha = if (hidden) 0f else 1f

        if (!animate) {
            // Without animation, hiding sets the height to 0 and showing sets it to WRAP_CONTENT,
            // and the alpha jumps straight to its target.
            setViewHeight(waveformSection, if (hidden) targetHeightPx else ViewGroup.LayoutParams.WRAP_CONTENT)
            waveformView.alpha = targetAlpha
            if (!hidden && beatViewModel.state.value.isPreviewPlaying) {
                waveformView.play()
            }
            return
        }

        if (!hidden && beatViewModel.state.value.isPreviewPlaying) {
            waveformView.play()
        }

        // The start height is the section's current height; when that is 0, the target height is
        // used as the start value.
        val measuredH = waveformSection.height.takeIf { it > 0 } ?: targetHeightPx

        val fromAlpha = waveformView.alpha
        // Animates a fraction from 0 to 1 over 280 ms with deceleration. The update listener
        // receives both heights and both alphas to interpolate between, and the end listener
        // receives the final values.
        val animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 280L
            interpolator = DecelerateInterpolator()
            addUpdateListener(
                WaveAnimationUpdater(measuredH, targetHeightPx, this@CustomCreationFragment, waveformSection, waveformView, fromAlpha, targetAlpha)
            )
            addListener(CreationAnimEndListener(waveformView, targetAlpha, hidden, this@CustomCreationFragment, waveformSection, targetHeightPx))
            start()
        }
        waveformAnimator = animator
    }

    /**
     * Both lists start empty and are replaced as whole lists when they are assigned.
     */
    var toneList: List<SessionCustom> = emptyList()
    var frequencyList: List<MixObject> = emptyList()

    private fun setupTabs() {
        val activeColor = ContextCompat.getColor(requireContext(), R.color.mint_green)
        val inactiveColor = ContextCompat.getColor(requireContext(), R.color.soft_teal)

        val layout = binding!!.tabLayout
        tabTextIds.forEach { textResId ->
            val tab = layout.newTab()
            val view = LayoutInflater.from(requireContext()).inflate(R.layout.custom_tab_layout, layout, false) as TextView
            view.text = getString(textResId)
            tab.customView = view
            // The tabCount == 0 check is true only for the first tab, so exactly the first tab
            // starts selected.
            layout.addTab(tab, layout.tabCount == 0)
        }

        fun getTabTextView(position: Int): TextView? {
            // Looks for a tabText child inside the custom view and falls back to the custom view
            // itself, which is the inflated TextView.
            return layout.getTabAt(position)?.customView?.findViewById<TextView>(R.id.tabText)
                ?: layout.getTabAt(position)?.customView as? TextView
        }

        fun updateTabColors(selectedPosition: Int) {
            for (i in 0 until layout.tabCount) {
                getTabTextView(i)?.setTextColor(
                    if (i == selectedPosition) activeColor else inactiveColor
                )
            }
        }

        // Colors the initial selection by hand; later tab changes go through the registered
        // TabSelectionListener.
        updateTabColors(0)

        layout.addOnTabSelectedListener(TabSelectionListener(3, this))
    }

    /**
     * Going on from the "updates not reflected" sheet saves only when a name is set and the screen
     * is editing an existing beat; in every other case it does nothing.
     */
    override fun onUpdateConfirmed() {
        val currentState = beatViewModel.state.value
        val name = currentState.saveName ?: return
        val editing = currentState.mode as? Editing ?: return

        // The true argument is used only as the in_use_warning_shown analytics property.
        saveCustomBeat(name, currentState, editing, true)
    }
    fun onDismiss() {
        showExitDialog()
    }
    fun showExitDialog() {
        // Any dialog stored from an earlier call is dismissed first, so repeated calls do not
        // stack dialogs.
        loadingDialog?.dismiss()
        // With no context the builder is null, so no dialog is created or shown, but the view is
        // still inflated and its buttons are still looked up; the !! calls throw if the layout
        // lacks those ids.
        val builder = context?.let { ctx ->
            MaterialAlertDialogBuilder(ctx, R.style.CustomAlertDialog)
        }
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate( R.layout.dialog_save_layout, activity?.findViewById<ViewGroup>( android.R.id.content ), false )
        builder?.setView(view)
        val dialog = builder?.create()
        val titleTv = view.findViewById<TextView>(R.id.dialogTitle)!!
        val exitBtn = view.findViewById<Button>(R.id.exitBtn)!!
        val cancelBtn = view.findViewById<Button>(R.id.cancelBtn)!!
        titleTv.text = getString(R.string.confirm_dialog_message)
        cancelBtn.text = getString(R.string.dialog_cancel)
        cancelBtn.setOnClickListener(
            PromptClickListener(this, dialog, 1)
        )
        exitBtn.setOnClickListener(
            PromptClickListener(this, dialog, 2)
        )
        dialog?.setOnCancelListener(CustomCreationCancelListener(this, 1))
        dialog?.show()
        // The window is styled after show(): a transparent background inset by 24 px, with the
        // window wrapping its content.
        val inset = InsetDrawable(ColorDrawable(Color.TRANSPARENT), 24)
        dialog?.window?.setBackgroundDrawable(inset)
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Stored in loadingDialog, which the next call and onDestroyView dismiss.
        loadingDialog = dialog
    }

    fun updateToneToggle() {
        val state = beatViewModel.state.value
        state.generatorType
        // For premium users the checked listener is detached while the engine's preview type is
        // synced, then attached again. Other users only get a click listener, and their checked
        // listener is left as it was.
        if (state.isPremiumUser) {
            binding!!.toneToggle.setOnCheckedChangeListener(null)
            binding!!.toneToggle.setOnClickListener(null)
            audioEngine.setPreviewType(state.generatorType)
            binding!!.toneToggle.setOnCheckedChangeListener(CheckedChangeListener(0, this))
            return
        }
        binding!!.toneToggle.setOnClickListener(CustomCreationClickListener(this, 1))
    }

    fun trackCreationExit(answer: String) {
        val hasChanges = beatViewModel.pendingHasChanges()
        mixpanelWrapper.trackEventWithProperties(
            "creation_exit_answered",
            buildMap {
                put("creation_kind", "beat")
                put("creation_mode", if (beatViewModel.state.value.mode is Editing) "edit" else "new")
                put("answer", answer)
                // has_changes is left out of the event when pendingHasChanges returns null.
                if (hasChanges != null) put("has_changes", hasChanges)
            },
        )
    }

    fun saveCustomBeat(
        name: String,
        state: CustomCreationUiState,
        editing: Editing,
        inUseWarningShown: Boolean,
    ) {
        // The preview is stopped before anything is saved, so it cannot keep playing after the
        // screen navigates up.
        audioEngine.stop()
        binding!!.waveformView.pause()
        val currentPlaying = playbackViewModel.getCurrentPlayPageObject()
        // True only when no mix is playing and the current play page object matches the beat's
        // original title, carrier and beat; all three must be equal.
        val editingBeatInUse =
            !mixPlaybackCoordinator.isPlayingMix() &&
                    currentPlaying?.title == editing.originalTitle &&
                    currentPlaying?.carrierHolder == editing.originalCarrier &&
                    currentPlaying?.beatHolder == editing.originalBeat
        (activity as? MainActivity)
            ?.showToast(getString(R.string.saved_toast_beat, name), 1500L)
        val carrier = state.carrier.value.toString()
        val beat = state.beat.value.toString()
        val safeDescription = getString(R.string.custom_beat_format, state.beat.value.toString())
        val existingBeat: BeatCustom? = beatCustoms.firstOrNull { it.id == editing.id }
        // The original tone is read before the also block below, because that block changes this
        // same object in place.
        val originalTone = existingBeat?.toneType
        val hasPremium = state.isPremiumUser
        // Changes the matching BeatCustom inside beatCustoms itself. The tone is overwritten only
        // for premium users, so a non-premium save keeps the stored tone.
        val updatedBeat = beatCustoms.firstOrNull { it.id == editing.id }?.also { custom ->
            custom.title = name
            custom.description = safeDescription
            custom.carrierHolder = carrier
            custom.beatHolder = beat
            if (hasPremium) custom.toneType = state.generatorType.name
        }
        // Built from the name, the description and a fixed "-2" suffix, so the same name and beat
        // always give the same hash.
        val generatedHash = (name + "-" + safeDescription + "-2").hashCode()

        updatedBeat?.let { customBeatViewModel.upsertBeat(it) }
        // Sent whether or not the row was found. Example: a premium user switching BINAURAL to
        // ISOCHRONIC gives tone_changed true, while a non-premium user's save always gives false
        // because the tone is left unchanged.
        mixpanelWrapper.trackEventWithProperties("custom_beat_updated", mapOf(
                "row_found" to (updatedBeat != null),
                "name_changed" to !editing.originalTitle.equals(name),
                "frequencies_changed" to (editing.originalCarrier != state.carrier.value || editing.originalBeat != state.beat.value),
                "tone_changed" to (originalTone != updatedBeat?.toneType),
                "in_use_warning_shown" to inUseWarningShown,
        ))

        updatedBeat?.let {
            val uuid = it.randomUUID ?: it.id.toString()
            // Launched in playbackViewModel's scope, which belongs to the activity-scoped view
            // model, so this work is not tied to this fragment's view lifecycle. The uuid falls
            // back to the row id as text.
            playbackViewModel.viewModelScope.launch { playbackViewModel.customBeatEditActivityUpdate(uuid, name, safeDescription, state.carrier.value, state.beat.value, editing.originalTitle) }
        }

        // Only when the edited beat is the one now playing is the live player rebuilt with the new
        // name and frequencies.
        if (editingBeatInUse && updatedBeat != null) {
            val uuid = updatedBeat.randomUUID ?: updatedBeat.id.toString() ?: "unknown_${System.currentTimeMillis()}"
            val toneType = updatedBeat.toneType
            val playFreq = PlayPageNordeZaObject(uuid, name, safeDescription , state.carrier.value, state.beat.value, generatedHash
                , "custom Beat", false, 2, null, toneType)

            if( hasPremium) {
                if (updatedBeat.toneType != null) {
                    // A stored "ISOCHRONIC" maps to an isochronic tone, and any other non-null
                    // value maps to a binaural beat.
                    playbackViewModel.setToneMode(
                        if (updatedBeat.toneType == "ISOCHRONIC") {
                            ToneType.ISOCHRONIC_TONE
                        } else {
                            ToneType.BINAURAL_BEAT
                        }
                    )
                }
            }
            playbackViewModel.updatePlaybackStatus(2)
            playbackViewModel.playPageObjectLive.value = playFreq
            mixPlaybackCoordinator.stopAll()
        }

        // Navigation happens on every save, including when no matching row was found.
        findNavController().navigateUp()
    }

    companion object {
        @JvmField
        val decimalFormat = DecimalFormat("0.00", DecimalFormatSymbols(Locale.US))

        @JvmStatic
        fun setViewHeight(view: View, height: Int) {
            // Assigning layoutParams back to the view makes it request a new layout, so the new
            // height takes effect.
            val layoutParams = view.layoutParams as ViewGroup.LayoutParams
            layoutParams.height = height
            view.layoutParams = layoutParams
        }
    }
}
