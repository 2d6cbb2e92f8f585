/*
 * Presents a full-height bottom sheet where the user picks an hours-and-minutes duration on two
 * number pickers. The choice is mirrored in selectedHours and selectedMinutes, and the start
 * button is dimmed while it is 00:00. The starting values come from OnboardingPrefs, or, when the
 * arguments set isBelreniaMode, from a duration string held by the activity-scoped
 * BelreniaViewModel. The fade-out duration and sound name are copied from prefs into the view
 * model, whose observers are registered at the end of onViewCreated. Many click, text, focus and
 * key events are handed to small listener objects built with this fragment and an index.
 */
package com.project.rbxproject.BottomSheetDialogFragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.analytics.AnalyticsTracker
import app.analytics.ToastController
import app.ui.callbacks.CheckedChangeListener
import com.google.android.gms.internal.measurement.f2_2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.project.rbxproject.R
import com.shawnlin.numberpicker.NumberPicker
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.TimerBinding
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.home.model.OnboardingPrefs
import app.repository.SubscriptionRepository2
import app.sheets.ClickActionListener
import app.sheets.KeyboardVisibilityListener
import app.sheets.TimerFocusListener
import app.sheets.TimerKeyListener
import app.sheets.collectTimerLifecycle
import app.sheets.TimerTextWatcher
import app.sheets.TimerUpdateCallback
import util.applyImeBottomMargin
import app.viewmodel.BelreniaViewModel

@AndroidEntryPoint
class MainTimerBottomSheetDialogFragment : Hilt_MainTimerBottomSheetDialogFragment() {

    // Shared with the activity so other screens see the chosen duration
    val viewModel: BelreniaViewModel by activityViewModels()

    /**
     * Non-null only between onCreateView and onDestroyView; every access goes through ?. so calls
     * made outside that window do nothing.
     */
    var binding: TimerBinding? = null
    @Inject
    lateinit var sharedPreferencesManager: OnboardingPrefs
    /**
     * Mirror the pickers' current values: seeded in onViewCreated, updated by the pickers' change
     * listeners, and read by updateTimerAlpha to decide whether any duration is chosen.
     */
    var selectedHours: Int = 0
    var selectedMinutes: Int = 0
    /**
     * Replaced in onViewCreated by the stored FADE_OUT_TIMER_DURATION, which also falls back to 7,
     * and then shown in durationLabel.
     */
    var fadeOutDuration: Int = 7 // Default fade-out duration

    @JvmField var soundController: SubscriptionRepository2? = null
    /**
     * Set from the fragment arguments; when true, onViewCreated opens the fade-out sound sheet
     * once and clears the flag.
     */
    var openSoundsSheetPending: Boolean = false
    var fadeOutAnimator: ToastController? = null
    @JvmField var timerHelper: AnalyticsTracker? = null
    /**
     * From the isBelreniaMode argument; it changes the start button label and takes the initial
     * duration from the view model instead of prefs.
     */
    var belreniaMode: Boolean = false
    var isSubscribed: Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without arguments both flags keep their false defaults.
        arguments?.let { b ->
            openSoundsSheetPending = b.getBoolean("openFadeOutSoundsBottomSheet")
            belreniaMode = b.getBoolean("isBelreniaMode", false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_timer_bottom_sheet, container, false).also {
            // bind does not inflate; it wraps the view just inflated, so binding and the returned
            // view refer to the same hierarchy.
            binding = TimerBinding.bind(it)
        }
    }

    override fun onDestroyView() {
        // The listener must be removed before binding is cleared, because it holds the old root;
        // isAlive is checked because a dead ViewTreeObserver throws IllegalStateException when
        // used.
        val ln = layoutListener
        if (ln != null) {
            val observer = ln.sheetRoot.viewTreeObserver
            if (observer.isAlive) observer.removeOnGlobalLayoutListener(ln)
        }
        layoutListener = null
        super.onDestroyView()
        binding = null
    }

    /**
     * Created in onViewCreated over the root and both edit fields, attached to the root's
     * ViewTreeObserver there and detached in onDestroyView.
     */
    var layoutListener: KeyboardVisibilityListener? = null

    // Keep the bottom sheet expanded
    override fun onResume() {
        super.onResume()
        // Forces the sheet expanded on every resume; if there is no dialog or no
        // design_bottom_sheet view, nothing happens.
        dialog?.findViewById<View?>(com.google.android.material.R.id.design_bottom_sheet)
            ?.let { bottomSheet ->
                BottomSheetBehavior.from(bottomSheet)
                    .setState(BottomSheetBehavior.STATE_EXPANDED)
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {


        // Pads the bottom of the root, and below also the scroll view, by the keyboard height (0
        // when it is hidden), and returns the insets unchanged so they are not consumed.
        binding?.root?.let { root ->
            ViewCompat.setOnApplyWindowInsetsListener(root) { v, insets ->
                val ime = insets.getInsets(WindowInsetsCompat.Type.ime())
                v.setPadding(0, 0, 0, ime.bottom)
                insets
            }
        }
        binding?.scrollView?.let { sv ->
            ViewCompat.setOnApplyWindowInsetsListener(sv) { v, insets ->
                val ime = insets.getInsets(WindowInsetsCompat.Type.ime())
                v.setPadding(0, 0, 0, ime.bottom)
                insets
            }
        }
        // Every later step, including picker setup and all listeners, runs only when the dialog is
        // a BottomSheetDialog containing design_bottom_sheet; otherwise the method returns here
        // with none of it done.
        val d = dialog as? BottomSheetDialog ?: return
        val bottomSheetInternal = d.findViewById<View?>(
            com.google.android.material.R.id.design_bottom_sheet
        ) ?: return

        // MATCH_PARENT height with skipCollapsed makes the sheet fill the window and, when dragged
        // down, hide instead of stopping at a collapsed height.
        bottomSheetInternal.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        BottomSheetBehavior.from(bottomSheetInternal).apply {
            state = BottomSheetBehavior.STATE_EXPANDED
            skipCollapsed = true
        }
        fadeOutDuration =
            sharedPreferencesManager.getInt("FADE_OUT_TIMER_DURATION", 7)

        // Initialize viewModel values from prefs so UI/VM match immediately when sheet opens
        viewModel.breathCycleCount.value = sharedPreferencesManager.getInt("FADE_OUT_TIMER_DURATION", 7)
        // Both values are set before the observers at the end of this method are registered;
        // LiveData hands the latest value to a newly active observer, so those callbacks receive
        // these prefs values.
        viewModel.lastMessage.value      = sharedPreferencesManager.getString("FADE_OUT_TIMER_SOUND_NAME", "None")

        binding?.durationLabel?.text = getString(R.string.fade_out_duration_fmt, fadeOutDuration)

        // apply stored vibration state
        binding?.vibrationSwitch?.isChecked =
            sharedPreferencesManager.getBoolean("FADE_OUT_TIMER_VIBRATION", true)
        if (belreniaMode) {
            binding?.startButton?.text = getString(R.string.set_your_time)
        }

        // Builds a hidden overlay inside pickerLayout, raised 12dp so it draws over the pickers
        // and constrained between the parent's sides and above the start button; for example, at
        // density 2.75 the bottom margin is 44px. ToastController takes this view and shows it on
        // request.
        binding?.let { b ->
            val container = b.pickerLayout
            val ctx = container.context
            val density = ctx.resources.displayMetrics.density

            // 1) inflate the snackbar view
            val snackView = LayoutInflater.from(ctx)
                .inflate(R.layout.toast_over_timer, container, false).apply {
                    id = View.generateViewId()
                    visibility = View.GONE
                    elevation = 12f * density
                }

            // 2) size/pad to match timer
            val sidePx = ctx.resources.getDimensionPixelSize(R.dimen.timer_container_side_padding)
            val bottomPx = (16 * density).toInt()
            val lp = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToTop  = R.id.start_button
                setMargins(sidePx, 0, sidePx, bottomPx)
            }

            container.addView(snackView, lp)
            applyImeBottomMargin(container, snackView, bottomPx)

            // 3) controller that shows and hides the overlay
            fadeOutAnimator = ToastController(snackView)


        }

        // Initialize values
        selectedHours = 0
        selectedMinutes = 0

        // Both pickers get the same bold font for normal and selected values, with ranges 0–23 and
        // 0–59 as on a 24-hour clock.
        val interFont = ResourcesCompat.getFont(
            requireContext(),
            R.font.inter_bold
        )

        binding?.hoursPicker?.minValue = 0
        binding?.hoursPicker?.maxValue = 23

        binding?.minutesPicker?.minValue = 0
        binding?.minutesPicker?.maxValue = 59

// Apply typeface (Inter only)
        binding?.hoursPicker?.typeface = interFont
        binding?.hoursPicker?.setSelectedTypeface(interFont)

        binding?.minutesPicker?.typeface = interFont
        binding?.minutesPicker?.setSelectedTypeface(interFont)

// Set initial values
        binding?.hoursPicker?.value = 0
        binding?.minutesPicker?.value = 0

// Always show two digits: 00-23 for hours, 00-59 for minutes
        binding?.hoursPicker?.formatter = NumberPicker.Formatter { v -> "%02d".format(v) }
        binding?.minutesPicker?.formatter = NumberPicker.Formatter { v -> "%02d".format(v) }



        // Belrenia mode: take the duration held by the view model
        if (belreniaMode) {

            val timerDuration = viewModel.timerDuration.value

            // Parse timerDuration dynamically (supports "2 minutes", "1 hour", etc.)
            val (parsedHours, parsedMinutes) = if (!timerDuration.isNullOrBlank()) {
                var h = 0
                var m = 0

                // Reads value–unit word pairs: "1 hour 30 minutes" splits into four words and
                // gives h=1, m=30. A trailing unpaired word is never read, non-numeric values are
                // skipped, and units containing neither hour nor min add nothing.
                val parts = timerDuration.split(" ")
                for (i in 0 until parts.size - 1 step 2) {
                    val value = parts[i].toIntOrNull()
                    val unit = parts[i + 1].lowercase()
                    if (value != null) {
                        when {
                            unit.contains("hour") -> h += value
                            unit.contains("min") -> m += value
                        }
                    }
                }

                // A blank string, or one with no usable pair, falls back to two minutes.
                if (h == 0 && m == 0) Pair(0, 2) else Pair(h, m)
            } else {
                Pair(0, 2)
            }

            // Set to parsed values, carried into hours and kept within the pickers' 23:59 range
            val totalMinutes = (parsedHours * 60 + parsedMinutes).coerceIn(0, 23 * 60 + 59)
            binding?.hoursPicker?.value = totalMinutes / 60
            binding?.minutesPicker?.value = totalMinutes % 60
            selectedHours = totalMinutes / 60
            selectedMinutes = totalMinutes % 60

        } else {
            // Normal timer mode - load from SharedPreferences
            binding?.hoursPicker?.value = sharedPreferencesManager.getInt("FADE_OUT_TIMER_HOURS", 0)
            binding?.minutesPicker?.value = sharedPreferencesManager.getInt("FADE_OUT_TIMER_MINUTES", 0)

            // Sync with the stored values
            selectedHours = sharedPreferencesManager.getInt("FADE_OUT_TIMER_HOURS", 0)
            selectedMinutes = sharedPreferencesManager.getInt("FADE_OUT_TIMER_MINUTES", 0)
        }

        // Update initial alpha state
        updateTimerAlpha()

        // Update timer state when picker values change
        binding?.hoursPicker?.setOnValueChangedListener { _, _, newVal ->
            selectedHours = newVal
            updateTimerAlpha()
        }

        binding?.minutesPicker?.setOnValueChangedListener { _, _, newVal ->
            selectedMinutes = newVal
            updateTimerAlpha()
        }

        // Tapping the timer area only opens the fade-out sound sheet as a child of this fragment;
        // the chosen duration is left as is.
        binding?.timerContainer?.setOnClickListener {
            // just open the sound picker; no duration change
            FadeOutSoundBottomSheetDialogFragment().show(
                childFragmentManager, FadeOutSoundBottomSheetDialogFragment.TAG
            )
        }

        if (openSoundsSheetPending) {
            val fragment = FadeOutSoundBottomSheetDialogFragment()
            fragment.show(childFragmentManager, fragment.tag)
            // Cleared so a later onViewCreated on the same instance does not open the sheet again.
            openSoundsSheetPending = false           // reset so it won't reopen
        }


        // Set click listener for back button
        binding?.backButton?.setOnClickListener {
            dismiss()
        }

        // When the start button is clicked in belrenia mode, save hours & minutes and go back
        binding?.startButton?.setOnClickListener {
            // In belrenia mode the chosen time is pushed to the view model and the duration is
            // re-read from it; a 0:00 choice shows the overlay instead of navigating up.
            if (belreniaMode) {
                viewModel.timerHours.value = selectedHours
                viewModel.timerMinutes.value = selectedMinutes
                // Compute hasDuration from the same numbers just pushed to the VM
                val hasDuration = (viewModel.timerHours.value ?: 0) != 0 ||
                        (viewModel.timerMinutes.value ?: 0) != 0

                if (hasDuration) {
                    findNavController().navigateUp()
                } else {
                    fadeOutAnimator?.show()
                }
            }else{
                val hasDuration = (selectedHours != 0) or (selectedMinutes != 0)

                if (hasDuration) {

                    findNavController().navigate(com.project.rbxproject.R.id.nav_pulse)
                }
                else {

                    fadeOutAnimator?.show()
                }
            }
        }

        binding?.startButton?.setOnClickListener(ClickActionListener(this, 6))

        binding?.hoursEdit?.setOnClickListener(ClickActionListener(this, 2))

        binding?.minutesEdit?.setOnClickListener(ClickActionListener(this, 3))



        binding?.hoursEdit?.let { f2_2.h(it) }
        binding?.minutesEdit?.let { f2_2.h(it) }

        binding?.let {
            // Watches the root's layout for the two edit fields and is kept in a field so
            // onDestroyView can remove it.
            layoutListener = KeyboardVisibilityListener(
                sheetRoot = it.root,
                trackedFields = listOf(it.hoursEdit, it.minutesEdit)
            )
        }
        binding?.root?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)

        // Each field gets its own watcher and focus listener, built with index 0 for hours and 1
        // for minutes; only the hours field gets a key listener.
        binding?.hoursEdit?.addTextChangedListener(TimerTextWatcher(this, 0))
        binding?.hoursEdit?.onFocusChangeListener = TimerFocusListener(this, 0)
        binding?.hoursEdit?.setOnKeyListener(TimerKeyListener(this, 1))

        binding?.minutesEdit?.addTextChangedListener(TimerTextWatcher(this, 1))
        binding?.minutesEdit?.onFocusChangeListener = TimerFocusListener(this, 1)

        // Switch state change handler
        binding?.vibrationSwitch?.setOnCheckedChangeListener(CheckedChangeListener(1, this))

        // Add click listeners for the dividers
        binding?.hoursDivider?.setOnClickListener(ClickActionListener(this, 0))

        binding?.minutesDivider?.setOnClickListener(ClickActionListener(this, 1))

        // Observers tied to viewLifecycleOwner stop when the view is destroyed, so a recreated
        // view does not add duplicates.
        viewModel.lastMessage.observe(
            viewLifecycleOwner,
            androidx.lifecycle.Observer<String?>(TimerUpdateCallback(this, 0))
        )

        // Runs collectTimerLifecycle in the view's lifecycle scope, so it is cancelled when the
        // view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch(
            block = { collectTimerLifecycle(this@MainTimerBottomSheetDialogFragment) }
        )

        viewModel.breathCycleCount.observe(
            viewLifecycleOwner,
            androidx.lifecycle.Observer<Int?>(TimerUpdateCallback(this, 1))
        )

    }

    override fun getTheme(): Int = R.style.CustomTimerDialogTheme

    /**
     * Sets alpha 0.4 when the choice is 00:00 and 1.0 otherwise, so 0:05 is fully opaque; only the
     * look changes, and the button still accepts clicks.
     */
    fun updateTimerAlpha() {
        val hasDuration = selectedHours != 0 || selectedMinutes != 0
        binding?.startButton?.alpha = if (hasDuration) 1.0f else 0.4f
    }
}
