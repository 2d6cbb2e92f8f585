/*
 * Presents an hours-and-minutes picker in an expanded bottom sheet and routes the chosen duration
 * according to flags that onCreate reads from the fragment arguments. onCreateView checks each
 * required child view and builds the binding. onViewCreated then configures the two pickers (0–99
 * hours, 0–59 minutes), prefills them from the arguments or from the shared view model's stored
 * duration text, and wires the listeners. hoursPicked and minutesPicked hold the current
 * selection, and every picker change updates them and the pagerView button's alpha. The primary
 * button picks one branch (editing, session creation, duration mode or fallback) and either posts
 * a fragment result or invokes a callback, while onDismiss runs toStartNotSaved unless
 * isBelowSession is set.
 */
package com.project.rbxproject.BottomSheetDialogFragments

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResult
import bindings.TimerPickerBinding
import com.google.android.gms.internal.measurement.f2_2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.project.rbxproject.R
import com.shawnlin.numberpicker.NumberPicker
import dagger.hilt.android.AndroidEntryPoint
import androidx.core.content.res.ResourcesCompat
import app.sheets.KeyboardVisibilityListener
import app.sheets.BelreniaTimerClickListener
import app.sheets.BelreniaFocusChangeListener
import app.sheets.TimerKeyListener
import app.sheets.TimerInputWatcher
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.util.Timer
import app.viewmodel.BelreniaViewModel
import androidx.viewbinding.ViewBindings

/**
 * The view model comes from activityViewModels, so it is the activity-scoped instance shared with
 * other fragments of the same activity, which is how a stored timer duration reaches this sheet.
 */
@AndroidEntryPoint
class BelreniaAndSessionTimerBottomSheetDialogFragment : Hilt_BelreniaAndSessionTimerBottomSheetDialogFragment() {


    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws.
     */
    private var _binding: TimerPickerBinding? = null
    val binding get() = _binding!!
    val viewModel: BelreniaViewModel by activityViewModels()
    lateinit var mixpanelWrapper: app.analytics.AnalyticsTracker

    /**
     * The current selection, kept as Long but converted to Int wherever a result is built; zero in
     * both fields means nothing is chosen, which dims the pagerView button.
     */
    var hoursPicked = 0L
    var minutesPicked = 0L

    /**
     * Set from the arguments in onCreate; together with isEditingExistingBeat it decides which
     * branch the primary button takes.
     */
    var isCreatingSession = false

    var timerInterval: Timer? = null

    var isCreatingBelreniaTimerDuration = false

    /**
     * Argument keys read in onCreate; the default timer sheet builds its arguments with the same
     * literal strings, so renaming one here breaks that caller.
     */
    companion object {
        private const val IS_CREATING_SESSION = "is_creating_session"
        private const val IS_CREATING_BELRENIA_TIMER_DURATION = "isCreatingBelreniaTimerDuration"
        private const val IS_EDITING_EXISTING_BEAT = "is_editing_existing_beat"
    }

    /**
     * Held so that onDestroyView can remove it from the root's view tree observer.
     */
    private var keyboardListener: KeyboardVisibilityListener? = null
    /**
     * Set by whoever shows the sheet; each callback is optional and is silently skipped when null.
     */
    var toStartSession: ((Triple<Int, Int, Int>) -> Unit)? = null
    var toDefaultBelreniaPage: ((Pair<Int, Int>) -> Unit)? = null
    /**
     * When true, dismissing the sheet does not fire toStartNotSaved.
     */
    var isBelowSession = false
    var toStartNotSaved: (() -> Unit)? = null
    private var isEditingExistingBeat = false

    /**
     * With no arguments, every flag stays false and the primary button falls through to
     * toDefaultBelreniaPage.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            isCreatingSession = getBoolean(IS_CREATING_SESSION)
            isCreatingBelreniaTimerDuration = getBoolean(
                IS_CREATING_BELRENIA_TIMER_DURATION)
            isEditingExistingBeat = getBoolean(IS_EDITING_EXISTING_BEAT)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Looks up each required child in turn and sets missingId before each lookup, so the first
        // absent view is the one named in the thrown exception; some children are only checked for
        // presence and are not passed to the binding.
        val view = inflater.inflate(2131558681, container, false)
        var missingId = 2131362057
        if ((ViewBindings.findChildViewById<View>(view, 2131362057) as View?) != null) {
            missingId = 2131362097
            val buttonView = ViewBindings.findChildViewById<View>(view, 2131362097) as MaterialButton?
            if (buttonView != null) {
                missingId = 2131362281
                val guideView = ViewBindings.findChildViewById<View>(view, 2131362281) as EditText?
                if (guideView != null) {
                    missingId = 2131362283
                    val scrollView = ViewBindings.findChildViewById<View>(view, 2131362283) as EditText?
                    if (scrollView != null) {
                        missingId = 2131362443
                        val labelOne = ViewBindings.findChildViewById<View>(view, 2131362443) as NumberPicker?
                        if (labelOne != null) {
                            missingId = 2131362444
                            if ((ViewBindings.findChildViewById<View>(view, 2131362444) as TextView?) != null) {
                                missingId = 2131362653
                                val labelTwo = ViewBindings.findChildViewById<View>(view, 2131362653) as NumberPicker?
                                if (labelTwo != null) {
                                    missingId = 2131362654
                                    if ((ViewBindings.findChildViewById<View>(view, 2131362654) as TextView?) != null) {
                                        missingId = 2131362851
                                        if ((ViewBindings.findChildViewById<View>(view, 2131362851) as TextView?) != null) {
                                            missingId = 2131363041
                                            val pagerView = ViewBindings.findChildViewById<View>(view, 2131363041) as MaterialButton?
                                            if (pagerView != null) {
                                                missingId = 2131363264
                                                val tabView = ViewBindings.findChildViewById<View>(view, 2131363264) as TextView?
                                                if (tabView != null) {
                                                    _binding = TimerPickerBinding(view as ConstraintLayout,
                                                        buttonView, guideView, scrollView, labelOne, labelTwo,
                                                        pagerView, tabView, 7)
                                                    return binding.root
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null, and missingId then holds that view's id.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * The listener is removed only while the observer is alive, because ViewTreeObserver throws on
     * a dead instance; the binding is cleared last so nothing keeps the destroyed view.
     */
    override fun onDestroyView() {
        keyboardListener?.let { listener ->
            val viewTreeObserver = listener.sheetRoot.viewTreeObserver
            if (viewTreeObserver.isAlive) {
                viewTreeObserver.removeOnGlobalLayoutListener(listener)
            }
        }
        keyboardListener = null
        super.onDestroyView()
        _binding = null
    }

    /**
     * Expands the sheet on every start; the non-null assertion throws if the dialog or its bottom
     * sheet container is absent.
     */
    override fun onStart() {
        super.onStart()
        val behavior = BottomSheetBehavior.from(dialog?.findViewById<View>(
            R.id.design_bottom_sheet
        )!!)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?,
    ) {

        // Reset to zero before the prefill steps so that a recreated view does not keep a stale
        // selection.
        hoursPicked = 0L
        minutesPicked = 0L
        val regularFont = ResourcesCompat.getFont(requireContext(), R.font.poppins_font)
        val boldFont = Typeface.create(regularFont, Typeface.BOLD)

        // A custom_title argument overrides the title chosen by mode.
        val customTitle = arguments?.getString("custom_title")
        (binding.tabView as TextView).text = customTitle ?:
            if (isCreatingSession) getString(R.string.session_sbs)
            else getString(R.string.start_timer)
        (binding.labelOne as NumberPicker).minValue = 0
        (binding.labelOne as NumberPicker).maxValue = 99
        (binding.labelTwo as NumberPicker).minValue = 0
        (binding.labelTwo as NumberPicker).maxValue = 59
        (binding.labelOne as NumberPicker).setTypeface(regularFont)
        (binding.labelOne as NumberPicker).setSelectedTypeface(boldFont)
        (binding.labelTwo as NumberPicker).setTypeface(regularFont)
        (binding.labelTwo as NumberPicker).setSelectedTypeface(boldFont)
        (binding.labelOne as NumberPicker).value = 0
        (binding.labelTwo as NumberPicker).value = 0

        // Prefill applies only when at least one value is positive. For example, 0 hours and 15
        // minutes sets the pickers to 0 and 15 and sets hoursPicked and minutesPicked to match.
        val prefillHours = arguments?.getInt("prefill_hours", 0) ?: 0
        val prefillMinutes = arguments?.getInt("prefill_minutes", 0) ?: 0
        if (prefillHours > 0 || prefillMinutes > 0) {
            (binding.labelOne as NumberPicker).value = prefillHours
            (binding.labelTwo as NumberPicker).value = prefillMinutes
            hoursPicked = prefillHours.toLong()
            minutesPicked = prefillMinutes.toLong()
        }

        if (isEditingExistingBeat) {
            (binding.buttonView as MaterialButton).text = getString(R.string.save)
        }

        (binding.guideView as EditText).setOnClickListener(BelreniaTimerClickListener(this, 2))
        (binding.scrollView as EditText).setOnClickListener(BelreniaTimerClickListener(this, 3))
        f2_2.h(binding.guideView as EditText)
        f2_2.h(binding.scrollView as EditText)

        val root = binding.rootView as ConstraintLayout
        // Watches global layout on the root for the two text fields; onDestroyView removes it
        // again.
        val layoutListener = KeyboardVisibilityListener(root,
            listOf(binding.guideView as EditText, binding.scrollView as EditText)
        )
        root.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        keyboardListener = layoutListener

        (binding.guideView as EditText).addTextChangedListener(TimerInputWatcher(
            this, 0))

        (binding.guideView as EditText).onFocusChangeListener =
            BelreniaFocusChangeListener(this, 1)
        (binding.guideView as EditText).setOnKeyListener(TimerKeyListener(this,
            0))

        (binding.scrollView as EditText).addTextChangedListener(TimerInputWatcher(this,
            1))

        (binding.scrollView as EditText).onFocusChangeListener =
            BelreniaFocusChangeListener(this, 0)

        (binding.labelOne as NumberPicker).setFormatter { value ->
            if (value <= 1) {
                "$value hr"
            } else {
                "$value hrs"
            }
        }

        (binding.labelTwo as NumberPicker).setFormatter { value ->
            if (value <= 1) {
                "$value min"
            } else {
                "$value mins"
            }
        }

        // This runs after the argument prefill, so in duration mode with a custom time already
        // set, the stored duration text overrides any prefill.
        if (isCreatingBelreniaTimerDuration) {
            val model = viewModel
            if (model.customTimeSet.value == true) {
                // Falls back to "2 min" when nothing is stored, which parses to 0 hours and 2
                // minutes.
                val currentDuration = model.timerDuration.value ?: "2 min"
                // Durations are stored as "<number> <unit>" pairs, e.g. "1 hour 5 min"
                val segments = currentDuration.split(" ")
                var h = 0
                var m = 0
                // Reads number/unit pairs. For "1 hour 5 min", j=0 gives 1 with "hour", so h=1,
                // and j=2 gives 5 with "min", so m=5. A non-numeric token at an even index skips
                // its pair, and a unit containing neither substring adds nothing.
                for (j in 0 until segments.size step 2) {
                    val value = segments[j].toIntOrNull()
                    if (value != null) {
                        val unit = segments.getOrNull(j + 1)
                        if (unit != null) {
                            val unitLower = unit.lowercase()
                            when {
                                unitLower.contains("hour") -> h += value
                                unitLower.contains("min") -> m += value
                            }
                        }
                    }
                }
                hoursPicked = h.toLong()
                minutesPicked = m.toLong()

                (binding.labelOne as NumberPicker).value = h
                (binding.labelTwo as NumberPicker).value = m
            }
        }

        (binding.buttonView as MaterialButton).setOnClickListener {

            // Branch order decides which flag wins: editing comes before session creation, which
            // comes before duration mode, so flags set together resolve to the first match.
            when {
                isEditingExistingBeat -> {
                    // For example, 1 hour and 30 minutes becomes "1 hr 30 min"; the bundle also
                    // carries the raw numbers and a title under the same keys this sheet reads as
                    // arguments.
                    val result = Bundle().apply {
                        putBoolean("customTimerSet", true)
                        val h = hoursPicked.toInt()
                        val m = minutesPicked.toInt()
                        val durationText = when {
                            h > 0 && m > 0 -> "$h hr $m min"
                            h > 0 -> "$h hours"
                            m > 0 -> "$m min"
                            else -> "0 min"
                        }
                        putString("customDuration", durationText)
                        putInt("prefill_hours", h)
                        putInt("prefill_minutes", m)
                        putString("custom_title", "Timed Practices")
                    }
                    setFragmentResult("editNewBeat", result)
                    dismiss()
                }
                // Session mode leaves the sheet open, and the first element of the triple is
                // always 0.
                isCreatingSession -> {
                    toStartSession?.invoke(Triple(0, hoursPicked.toInt(),
                        minutesPicked.toInt()))
                }
                isCreatingBelreniaTimerDuration -> {
                    val h = hoursPicked.toInt()
                    val m = minutesPicked.toInt()
                    // For example, 2 hours and 10 minutes gives "2 hours 10 min" and 1 hour and 10
                    // minutes gives "1 hour 10 min"; hours with zero minutes always use the plural
                    // word.
                    val durationText = when {
                        h > 0 && m > 0 -> "$h hour${if (h > 1) "s" else ""} $m min"
                        h > 0 -> "$h hours"
                        m > 0 -> "$m min"
                        else -> "0 min"
                    }
                    val result = Bundle().apply {
                        putString("customDuration", durationText)
                        putBoolean("customTimerSet", true)
                    }
                    // Uses the same request key and bundle keys as the preset path in the default
                    // timer sheet, but customTimerSet is true here.
                    setFragmentResult("setTimerDuration", result)
                    dismiss()
                }
                else -> {
                    // Fallback mode hands the selection to toDefaultBelreniaPage and leaves the
                    // sheet open.
                    toDefaultBelreniaPage?.invoke(Pair(hoursPicked.toInt(),
                        minutesPicked.toInt()
                    ))
                }
            }
        }

        // Sets the starting alpha from any prefilled values before the first picker change.
        updateSaveButtonAlpha()

        (binding.labelOne as NumberPicker).setOnValueChangedListener { _, _, value ->
            hoursPicked = value.toLong()
            updateSaveButtonAlpha()
        }

        (binding.labelTwo as NumberPicker).setOnValueChangedListener { _, _, value ->
            minutesPicked = value.toLong()
            updateSaveButtonAlpha()
        }

        (binding.pagerView as MaterialButton).setOnClickListener {
            toDefaultBelreniaPage?.invoke(
                Pair(hoursPicked.toInt(), minutesPicked.toInt())
            )
        }

        // Expands the sheet again and makes it draggable; if the dialog is not a
        // BottomSheetDialog, the as? cast yields null and the assertion throws.
        val bottomSheet = (dialog as? BottomSheetDialog)?.findViewById<View>(
            R.id.design_bottom_sheet
        )!!
        val behavior = BottomSheetBehavior.from(bottomSheet)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.isDraggable = true
    }

    override fun getTheme(): Int {
        return R.style.RestRadianceTheme_BottomSheetDialog
    }

    /**
     * Runs toStartNotSaved on every dismissal, including one after a result was sent, unless
     * isBelowSession is true.
     */
    override fun onDismiss(dialog: DialogInterface) {
        if (!isBelowSession) {
            toStartNotSaved?.invoke()
        }
        super.onDismiss(dialog)
    }

    /**
     * Full opacity when either field is non-zero, otherwise 0.4. For example, 0 hours and 0
     * minutes dims the button, while 0 hours and 5 minutes does not.
     */
    fun updateSaveButtonAlpha() {
        val isValid = (minutesPicked != 0L || hoursPicked != 0L)
        (binding.pagerView as MaterialButton).alpha = if (isValid) 1f else 0.4f
    }
}
