/*
 * Drives the play page of a breathing session. onCreate may start a bell sound. onCreateView
 * builds the view binding by looking up each required child view by ID. onViewCreated then wires
 * the vibration, volume and auto-hide controls, starts a three-second pre-session countdown and
 * subscribes to activity-scoped LiveData through numbered callback objects. Later lifecycle
 * methods pause and resume the circle pulse animator and restore the instruction text, and
 * onDestroyView cancels the animations, countdown timer, exit dialog and auto-hide before
 * releasing the binding. The order matters: the binding must exist before onViewCreated runs, and
 * onViewCreated must assign countdownController and autoHide before onDestroyView or
 * handleBackPressed read them.
 */
package com.project.rbxproject.ui.fragments

import android.animation.Animator
import android.app.AlertDialog
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.viewbinding.ViewBindings
import app.autohide.AutoHideController
import callbacks.CountdownFinishCallback
import com.google.android.gms.internal.measurement.f2_2
import com.google.android.material.card.MaterialCardView
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import countdown.CountdownController
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.ControlsBinding
import app.audio.KeyedTargetEvent as DialogButtonListener
import callbacks.ClickHandler as DismissClickListener
import callbacks.TouchHandler as PlayPageTouchListener
import navigation.NavigationCallback as BackPressHandler
import handlers.CustomizationObserver
import java.util.Objects
import javax.inject.Inject
import kotlin.jvm.internal.Ref.ObjectRef as D_2
import listeners.CountdownTickCallback
import app.sheets.SeekBarChangeHandler
import model.BellSounds
import app.sound.model.BreathPhase
import model.SoundOption
import app.analytics.Instances
import app.analytics.CircleScaleState as CirclePulseAnimation
import app.analytics.PausableCountDownTimer as PhaseCountDownTimer
import app.analytics.TickingCountdown as ResumableTimer
import app.analytics.ReviewPromptManager
import app.analytics.ControlClickListener as VolumeClickListener
import app.analytics.VolumeSeekbarController as VolumeController
import app.ui.callbacks.BelreniaPlayActions as PlayPageActions
import app.ui.callbacks.BelreniaPlayCallback as PlayPageCallbacks
import app.ui.callbacks.BelreniaPlayPageClickListener as PlayPageClickListener
import app.callbacks.CallbackDispatcher as VolumeResultListener
import app.tasks.AppUtils
import app.repository.SubscriptionRepository
import animation.FragmentAnimators
import app.playback2.PlaybackController as VibrationController
import app.viewmodel.BelreniaViewModel
import app.viewmodel.SessionViewModel
import android.view.animation.Animation
import androidx.navigation.fragment.findNavController

@AndroidEntryPoint
class BelreniaPlayPageFragment : Hilt_BelreniaPlayPageFragment() {

    /**
     * Its subscription status is passed to AppUtils.sanitizeBreathingMode in onCreate and so
     * decides which sound name is used.
     */
    @Inject
    lateinit var subscriptionRepository: SubscriptionRepository
    @Inject lateinit var reviewPromptManager: ReviewPromptManager
    /**
     * Assigned on every onViewCreated call, and read by onDestroyView to cancel the countdown
     * timer, so a view must have been created before teardown.
     */
    lateinit var countdownController: CountdownController
    /**
     * While true, onResume shows the get-ready text and leaves the pulse animator paused.
     */
    var isCountingDown: Boolean = false
    var isPaused: Boolean = false
    var startTimeMillis: Long? = null
    /**
     * Created in onViewCreated and started as its last step, then cancelled both in onDestroyView
     * and before navigating back in handleBackPressed.
     */
    lateinit var autoHide: AutoHideController

    var vibrationController: VibrationController? = null
    var volumeController: VolumeController? = null
    var isSoundOn: Boolean = false
    /**
     * Captured from firstText in onViewCreated, before the countdown sets that text to 36 sp.
     */
    var defaultTextSize: Float = 0f
    var isRunning: Boolean = false
    var lastNextClickTime = 0L
    var isHandlingCountdownClick = false
    var isFinished = false
    var nextBelrenia: app.sound.model.BelreniaDataItem? = null
    var isWaitingForResult = false
    /**
     * Holds the one exit confirmation dialog. handleBackPressed skips building a new one while
     * this one is showing, and onDestroyView dismisses it and clears the reference.
     */
    var exitDialog: AlertDialog? = null


    var _binding: ControlsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window the !! throws a
     * NullPointerException.
     */
    val binding get() = _binding!!
    /**
     * Created in onViewCreated. Its animator is paused in onPause and releaseSession, resumed in
     * onResume, and the reference is dropped in onDestroyView.
     */
    var circlePulseAnimation: CirclePulseAnimation? = null


    /**
     * Both view models are scoped to the activity, so their values are shared with other fragments
     * of that activity and outlive this fragment.
     */
    val belreniaViewModel: BelreniaViewModel by activityViewModels()
    val sessionViewModel: SessionViewModel by activityViewModels()

    /**
     * Primary lets a back press leave at once, and any other value asks for confirmation first;
     * tertiary also makes onResume restore the finish text.
     */
    var belreniaMode: Instances = Instances.primary

    init {
        val initialPhase = BreathPhase.INHALE
    }

    var selectedSoundName: String = ""
    var isVolumeEnabled: Boolean = true
    var isAutoHideEnabled: Boolean = true

    /**
     * Resolves the sound name from the view model, defaulting to "Breathing", and passes it
     * through the subscription check before deciding whether to play the bell.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val f = SystemClock.elapsedRealtime()
        super.onCreate(savedInstanceState)
        val belreniaName = belreniaViewModel.soundName.value as String? ?: "Breathing"
        val availableSounds = BellSounds.available
        val soundName = AppUtils.sanitizeBreathingMode(
            belreniaName,
            subscriptionRepository.isSubscribed()
        )

        // For example, a sanitized name of "None" leaves isVolumeEnabled false, no bell plays, and
        // onViewCreated later hides the volume controls and sets the seek bar to 0.
        isVolumeEnabled = soundName != "None"
        if (isVolumeEnabled) {
            // A missing volume value falls back to 50; the safe cast skips the bell if the host is
            // not a MainActivity, while the line below casts with requireActivity and throws in
            // that case.
            val volume = belreniaViewModel.soundVolume.value as Int? ?: 50
            (activity as? MainActivity)?.playBellSound(volume, soundName)
        }
        (requireActivity() as MainActivity).playerViewModel.timerFinished.value = false
    }

    /**
     * Returns null on every path, so the fragment framework goes on to onCreateAnimator for the
     * transition; a failed resource-name lookup is caught and treated as null.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, enterAnim: Int): Animation? {
        if (enterAnim != 0) {
            val resourceName = try {
                resources.getResourceName(enterAnim)
            } catch (e: Exception) {
                e.message
                null
            }
            resourceName?.endsWith("slide_", false)
        }
        return null
    }

    /**
     * Transitions come only from FragmentAnimators.loadAnimator with the requested animator
     * resource.
     */
    override fun onCreateAnimator(transit: Int, enter: Boolean, nextAnim: Int): Animator? {
        val animator = FragmentAnimators.loadAnimator(nextAnim, this)
        return animator
    }

    /**
     * Inflates the layout without attaching it, then looks up each required child in a fixed
     * order. Three lookups only check that a view is present and are not passed to
     * ControlsBinding.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val f = SystemClock.elapsedRealtime()
        val view = inflater.inflate(2131558486, container, false)
        // Bind the layout; the first required view that is missing is reported below
        var id = 2131361992
        run {
            if (ViewBindings.findChildViewById<ImageView>(view, id) == null) return@run
            id = 2131362081
            val belreniaInstructionsTextView = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = 2131362136
            if (ViewBindings.findChildViewById<ConstraintLayout>(view, id) == null) return@run
            id = 2131362137
            val circleImage = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run
            id = 2131362176
            val countdownLabelTextView = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = 2131362470
            val editIcon = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run
            id = 2131362861
            val modeIcon = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run
            id = 2131362934
            val powerButtonCard = ViewBindings.findChildViewById<MaterialCardView>(view, id) ?: return@run
            id = 2131363009
            val seekbarVolumeText = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = 2131363096
            val soundVolume = ViewBindings.findChildViewById<SeekBar>(view, id) ?: return@run
            id = 2131363245
            if (ViewBindings.findChildViewById<ImageView>(view, id) == null) return@run
            id = 2131363248
            val phaseTextView = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = 2131363321
            val vibrateIcon = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run
            id = 2131363341
            val volumeContainer = ViewBindings.findChildViewById<ConstraintLayout>(view, id) ?: return@run
            id = 2131363346
            if (ViewBindings.findChildViewById<ImageView>(view, id) == null) return@run
            id = 2131363347
            val volumeOnOffIcon = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run
            id = 2131363348
            val volumeProgressIcon = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run
            id = 2131363369
            val soundIcon = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run
            // Casting the root to ConstraintLayout throws a ClassCastException if the layout root
            // is another type.
            _binding = ControlsBinding(
                view as ConstraintLayout,
                belreniaInstructionsTextView,
                circleImage,
                countdownLabelTextView,
                editIcon,
                modeIcon,
                powerButtonCard,
                seekbarVolumeText,
                soundVolume,
                phaseTextView,
                vibrateIcon,
                volumeContainer,
                volumeOnOffIcon,
                volumeProgressIcon,
                soundIcon
            )
            // This return leaves onCreateView itself, because run is inline, so the throw below is
            // reached only when a lookup failed.
            return binding.root
        }
        // For example, if the countdown label lookup fails, id still holds that label's ID and the
        // exception message names its resource.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        val l = SystemClock.elapsedRealtime()
        val mode = belreniaMode
        val isAnim = (requireActivity() as MainActivity).playerViewModel.timerFinished.value
        val sessionState = belreniaViewModel.isSessionActive.value
        Objects.toString(mode)
        Objects.toString(isAnim)
        Objects.toString(sessionState)

        super.onDestroyView()
        // Setting the field to null after dismissing lets handleBackPressed build a fresh dialog
        // the next time a view exists.
        exitDialog?.dismiss()
        exitDialog = null

        // Clear all animations before destroying view
        with(binding) {
            // The listener is removed before cancel because cancelling a ViewPropertyAnimator
            // calls its listener, which would otherwise run against a binding that is about to be
            // cleared.
            listOf(
                firstText,
                imageView,
                firstView,
                fourthView,
                fifthView,
                group,
                thirdView,
                sixthView,
                seventhView
            ).forEach { view ->
                view.animate().setListener(null)
                view.animate().cancel()
                view.clearAnimation()
            }
        }

        // The pulse animation wraps binding.imageView, so it is dropped together with the views.
        circlePulseAnimation = null

        (countdownController.timer as ResumableTimer?)?.countDownTimer?.cancel()
        // This resets the shared session flag in the activity-scoped view model, so other
        // observers see that the session ended with this view.
        belreniaViewModel.isSessionActive.value = false
        autoHide.cancel()
        // The binding is cleared last because every step above reads it.
        _binding = null
    }

    override fun onPause() {
        val f = SystemClock.elapsedRealtime()
        val mode = belreniaMode
        Objects.toString(mode)
        super.onPause()
        // Only the animator is paused, so onResume can continue it from the same point.
        circlePulseAnimation?.animator?.pause()
    }

    override fun onResume() {
        val l = SystemClock.elapsedRealtime()
        val mode = belreniaMode
        Objects.toString(mode)
        super.onResume()

        // During the pre-session countdown the instruction slot shows the get-ready text instead
        // of the breathing instructions.
        if (isCountingDown) binding.firstText.text = getString(R.string.get_ready)

        // The pulse resumes only after the countdown is over and only if onViewCreated created it.
        if (!isCountingDown && circlePulseAnimation != null) {
            circlePulseAnimation?.animator?.resume()
        }

        val currentInstruction = (requireActivity() as MainActivity).playerViewModel.timerText.value as String?
        val isAnimRunning = (requireActivity() as MainActivity).playerViewModel.timerFinished.value == true
        // Restoring happens in tertiary mode or when timerFinished is true; with a non-null
        // timerText, fourthText is rebuilt from it and firstText shows the finish-button label.
        val shouldRestore = mode == Instances.tertiary || isAnimRunning

        Objects.toString(belreniaMode)

        if (shouldRestore && currentInstruction != null) {
            binding.fourthText.text = f2_2.k(resources, currentInstruction)
            binding.firstText.text = getString(R.string.belrenia_finish_button)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val l = SystemClock.elapsedRealtime()
        // Registering the callback with viewLifecycleOwner removes it when the view is destroyed,
        // so back presses reach handleBackPressed only while the page is shown.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, BackPressHandler(1, this, false))

        // When no sound option is selected, the icon falls back to mode_sound_none.
        val defaultIconRes = R.drawable.mode_sound_none
        val currentIcon = belreniaViewModel.selectedSound.value as SoundOption?
        val iconResId = currentIcon?.iconRes ?: defaultIconRes

        (binding.secondView as ImageView).setImageResource(iconResId)

        defaultTextSize = binding.firstText.textSize
        // The volume group starts hidden, and the volume and auto-hide controllers manage it
        // afterwards.
        binding.group.visibility = View.INVISIBLE

        // The controller receives two PlayPageActions with different codes and refreshes its icon
        // at once, so the icon matches the current view model state.
        vibrationController = VibrationController(
            binding.thirdView as ImageView,
            belreniaViewModel,
            PlayPageActions(this, 0),
            PlayPageActions(this, 4)
        ).also { it.updateIcon() }


        // Five controls are handed to the auto-hide controller together with three PlayPageActions
        // callbacks; it does nothing until start() is called at the end of onViewCreated.
        autoHide = AutoHideController(
            viewLifecycleOwner,
            listOf(
                binding.firstView,
                binding.fourthView,
                binding.fifthView,
                binding.thirdView,
                binding.sixthView
            ),
            PlayPageActions(this, 1),
            PlayPageActions(this, 2),
            PlayPageActions(this, 3)
        )

        val viewModel = belreniaViewModel
        val soundVolume = binding.eighthView as SeekBar
        val seekbarVolumeText = binding.thirdText
        val volumeContainer: View = binding.group
        val volumeOnOffIcon = binding.fourthView as ImageView
        val volumeProgressIcon = binding.fifthView as ImageView
        val volumeEnabled = isVolumeEnabled
        val volume = VolumeController(
            viewModel,
            soundVolume,
            seekbarVolumeText,
            volumeContainer,
            volumeOnOffIcon,
            volumeProgressIcon,
            autoHide,
            volumeEnabled
        )
        // With the sound set to "None", the volume group is hidden, cannot take focus or input,
        // and the bar is animated to 0.
        if (!volumeEnabled) {
            volumeContainer.visibility = View.INVISIBLE
            volumeContainer.isFocusable = false
            volumeContainer.isEnabled = false
            soundVolume.setProgress(0, true)
        } else {
            // Otherwise the saved volume is shown both on the seek bar and as the number in the
            // text label.
            val progress = volume.getSavedVolume()
            soundVolume.progress = progress
            seekbarVolumeText.text = progress.toString()
        }
        volume.updateVolumeUi()
        volume.updateProgressIcon()
        // The seek bar and all three click targets delegate to the same controller, and the
        // numeric argument picks the action for each.
        soundVolume.setOnSeekBarChangeListener(SeekBarChangeHandler(3, volume))
        seekbarVolumeText.setOnClickListener(VolumeClickListener(volume, 0))
        volumeOnOffIcon.setOnClickListener(VolumeClickListener(volume, 1))
        volumeProgressIcon.setOnClickListener(VolumeClickListener(volume, 2))
        volumeController = volume
        // The progress callback is attached only after the controller is stored in
        // volumeController.
        volume.progressListener = PlayPageCallbacks(this, 0)

        // Tied to the view lifecycle, the "volume_result" listener receives results only while
        // this view exists.
        parentFragmentManager.setFragmentResultListener("volume_result", viewLifecycleOwner, VolumeResultListener(14, this))

        // The controller is built on every view creation so it always holds the current views.
        run {
            val instructionsTextView = binding.firstText
            val countdownLabelTextView = binding.secondText
            val circleImage = binding.imageView

            countdownController = CountdownController(
                instructionsTextView,
                countdownLabelTextView,
                circleImage,
                PlayPageActions(this, 5)
            )
        }

        // Restart the countdown that runs before the breathing session
        val controller = countdownController
        (controller.timer as ResumableTimer?)?.countDownTimer?.cancel()
        // The countdown starts at 36 sp with the label visible and the text set to secondsLeft,
        // which is 3, on a timer that runs for 4000 ms in total.
        val instructions = controller.instructionsTextView as TextView
        instructions.setTextSize(1, 36.0f)
        (controller.countdownLabelTextView as View).visibility = View.VISIBLE
        controller.secondsLeft = 3L
        instructions.text = controller.secondsLeft.toString()
        val timer = ResumableTimer(
            4000L,
            CountdownTickCallback(10, controller),
            CountdownFinishCallback(28, controller)
        )
        // The flags are reset and the start time recorded before any earlier CountDownTimer on
        // this object is cancelled and a new one started from remainingMillis.
        timer.isFinished = false
        timer.isPaused = false
        timer.startedAtMillis = System.currentTimeMillis()
        timer.countDownTimer?.cancel()
        val remaining = timer.remainingMillis
        timer.countDownTimer = PhaseCountDownTimer(timer, remaining).start()
        // The timer is stored on the controller so that onDestroyView can cancel it.
        controller.timer = timer

        // These observers are bound to viewLifecycleOwner, so they detach when the view is
        // destroyed and are added again with each new view.
        belreniaViewModel.sessionName.observe(viewLifecycleOwner, androidx.lifecycle.Observer(PlayPageCallbacks(this, 3)))
        (requireActivity() as MainActivity).playerViewModel.timerText.observe(viewLifecycleOwner, androidx.lifecycle.Observer(PlayPageCallbacks(this, 4)))
        (requireActivity() as MainActivity).playerViewModel.timerFinished.observe(viewLifecycleOwner, androidx.lifecycle.Observer(PlayPageCallbacks(this, 5)))

        // Observe active customization changes
        val customizationRef = D_2<Any?>()
        sessionViewModel.activeCustomization.observe(
            viewLifecycleOwner,
            CustomizationObserver(customizationRef, 2, this)
        )

        // Each click listener shares the same class, and the number picks which action runs.
        binding.firstView.setOnClickListener(PlayPageClickListener(this, 2))
        binding.sixthView.setOnClickListener(PlayPageClickListener(this, 3))
        binding.thirdView.setOnClickListener(PlayPageClickListener(this, 0))

        // The pulse is created before the breathPhase and isTimerRunning observers are registered,
        // so it exists when they first receive a value.
        circlePulseAnimation = CirclePulseAnimation(binding.imageView as ImageView)
        (requireActivity() as MainActivity).playerViewModel.breathPhase.observe(viewLifecycleOwner, androidx.lifecycle.Observer(PlayPageCallbacks(this, 1)))
        belreniaViewModel.isTimerRunning.observe(viewLifecycleOwner, androidx.lifecycle.Observer(PlayPageCallbacks(this, 2)))

        // The root touch listener goes through PlayPageTouchListener with code 2.
        binding.root.setOnTouchListener(PlayPageTouchListener(2, this))
        binding.seventhView.setOnClickListener(PlayPageClickListener(this, 1))
        // Auto-hide starts last, after every control it hides has been wired.
        autoHide.start()
    }

    /**
     * In primary mode this cancels auto-hide and pops the back stack; in any other mode it shows a
     * confirmation dialog and returns without navigating.
     */
    fun handleBackPressed() {
        val isDefaultMode = belreniaMode == Instances.primary
        var dialog: AlertDialog? = null
        if (!isDefaultMode) {
            val currentDialog = exitDialog
            // This check stops repeated back presses from stacking a second dialog on top of one
            // that is still showing.
            if (currentDialog == null || !currentDialog.isShowing) {
                val context = context
                val builder = if (context != null) {
                    AlertDialog.Builder(context, 2132083006)
                } else {
                    null
                }
                val inflater = LayoutInflater.from(this.context)
                val host = activity
                val dialogView = inflater.inflate(
                    2131558466,
                    host?.findViewById<ViewGroup>(android.R.id.content),
                    false
                )
                builder?.setView(dialogView)
                if (builder != null) {
                    dialog = builder.create()
                }
                exitDialog = dialog
                // Each lookup uses !!, so a dialog layout missing one of these views throws here.
                val messageView = dialogView.findViewById<TextView>(2131362211)!!
                val cancelButton: View = dialogView.findViewById<Button>(2131362528)!!
                val confirmButton = dialogView.findViewById<Button>(2131362931)!!
                messageView.text = getString(2132017247)
                confirmButton.text = getString(2132017246)
                // The confirm listener receives the fragment and the dialog, while the cancel
                // listener receives only the dialog.
                confirmButton.setOnClickListener(DialogButtonListener(this, 6, dialog))
                cancelButton.setOnClickListener(DismissClickListener(3, dialog))
                dialog?.show()
                // The window background becomes a transparent drawable inset by 24 on each side,
                // and setLayout(-2, -2) sizes the window to WRAP_CONTENT in both dimensions.
                val background = InsetDrawable(ColorDrawable(0), 24)
                dialog?.window?.setBackgroundDrawable(background)
                dialog?.window?.setLayout(-2, -2)
            }
            return
        }
        autoHide.cancel()
        findNavController().popBackStack()
    }

    /**
     * The when covers every BreathPhase without an else branch, so it must be updated if the enum
     * gains a constant.
     */
    fun phaseLabel(phase: BreathPhase): String =
        when (phase) {
            BreathPhase.INHALE -> getString(R.string.inhale)
            BreathPhase.HOLD   -> getString(R.string.hold_breath)
            BreathPhase.EXHALE -> getString(R.string.exhale)
        }

    /**
     * This pauses the pulse animator and then tells the activity that the session is paused and
     * its state changed; both calls are skipped if the host is not a MainActivity.
     */
    fun releaseSession() {
        val mode = belreniaMode
        Objects.toString(mode)
        circlePulseAnimation?.animator?.pause()
        (activity as? MainActivity)?.onSessionPaused()
        (activity as? MainActivity)?.onSessionStateChanged()
        // MainActivity.sessionPanel exists nowhere:
        // (activity as? MainActivity)?.sessionPanel?.refresh()
    }

    companion object {
        @JvmStatic
        fun fadeIn(fragment: BelreniaPlayPageFragment, view: View) {
            val fadeIn = AlphaAnimation(0f, 1f).apply {
                duration = 300
            }
            if (view.visibility == View.VISIBLE && view.alpha == 1f) {
                return
            }
            view.startAnimation(fadeIn)
            view.visibility = View.VISIBLE
        }
    }
}
