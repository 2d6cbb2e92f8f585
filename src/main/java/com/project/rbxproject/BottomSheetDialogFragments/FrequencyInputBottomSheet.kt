/*
 * Shows a bottom sheet where the user edits one frequency value, titled as a beat or carrier
 * frequency according to the "type" argument. onCreate reads the "type" and "value" arguments.
 * onCreateView inflates the layout, checks that the required views exist and keeps them in a
 * binding. onViewCreated fills the title and a locale-formatted value, raises the keyboard and
 * wires the actions. submit parses the text, checks it against the range for the type, publishes a
 * fragment result under "frequency_result" and dismisses. The binding is non-null only between
 * onCreateView and onDestroyView, and submit and showError assume it is set.
 */
package com.project.rbxproject.BottomSheetDialogFragments

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.binding.FrequencyInputBinding
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.viewbinding.ViewBindings
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.project.rbxproject.R
import sheets.FrequencyType
import app.ui.util.CommonUtils
import java.text.DecimalFormatSymbols

class FrequencyInputBottomSheet : BottomSheetDialogFragment() {
    /**
     * Assigned in onCreateView and cleared in onDestroyView, so posted callbacks and listeners
     * read it null-safely.
     */
    var binding: FrequencyInputBinding? = null

    /**
     * These defaults stay in place when there are no arguments; each missing key falls back to the
     * same value.
     */
    private var frequencyType: FrequencyType = FrequencyType.BEAT
    private var frequencyValue: Float = 0f

    override fun onCreate(sa: Bundle?) {
        super.onCreate(sa)
        setStyle(STYLE_NORMAL, R.style.NoDimBottomSheetTheme)
        arguments?.let {
            // valueOf throws IllegalArgumentException if the stored string is not the exact name
            // of a FrequencyType constant.
            frequencyType = FrequencyType.valueOf(it.getString("type", FrequencyType.BEAT.name))
            frequencyValue = it.getFloat("value", 0f)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, sa: Bundle?): View {
        val view = inflater.inflate(R.layout.bottom_sheet_frequency_input, viewGroup, false)
        // Each lookup throws a NullPointerException naming the missing resource, so a layout
        // without one of these ids fails at inflation rather than later.
        val closeButton = ViewBindings.findChildViewById<View>(view, R.id.close_button) as ImageView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.close_button))
        val errorText = ViewBindings.findChildViewById<View>(view, R.id.error_text) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.error_text))
        val frequencyInput = ViewBindings.findChildViewById<View>(view, R.id.frequency_input) as EditText?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.frequency_input))
        // The container, suffix and handle bar are only checked for presence and are not kept in
        // the binding.
        ViewBindings.findChildViewById<View>(view, R.id.frequency_input_container) as LinearLayout?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.frequency_input_container))
        ViewBindings.findChildViewById<View>(view, R.id.frequency_suffix) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.frequency_suffix))
        val titleText = ViewBindings.findChildViewById<View>(view, R.id.frequency_title) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.frequency_title))
        ViewBindings.findChildViewById<View>(view, R.id.handle_bar)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.handle_bar))
        val saveButton = ViewBindings.findChildViewById<View>(view, R.id.save_button) as Button?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.save_button))
        // The cast requires the layout's root to be a FrameLayout, or it throws
        // ClassCastException.
        val root = view as FrameLayout
        binding = FrequencyInputBinding(root, closeButton, errorText, frequencyInput, titleText, saveButton)
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs before the binding is cleared because hiding the keyboard needs the input's window
        // token.
        hideKeyboard()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        val bottomSheet = dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        bottomSheet?.let {
            val behavior = BottomSheetBehavior.from(it)

            // The sheet opens fully expanded, and skipping the collapsed state makes a downward
            // drag go straight to hidden.
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            behavior.skipCollapsed = true

            behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // Once hidden, the fragment is dismissed so it does not stay attached while
                    // invisible.
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) dismiss()
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })
        }
    }

    override fun onViewCreated(view: View, sa: Bundle?) {
        val binding = binding!!

        val title: String = when (frequencyType) {
            FrequencyType.BEAT -> getString(R.string.beat_hz)
            else -> getString(R.string.carrier_hz)
        }
        binding.titleText.text = title

        // Whole numbers keep one decimal place; the separator follows the user's locale
        val formatted = frequencyValue.let {
            // For example 10f becomes "10.0", while 7.25f keeps Float.toString and becomes "7.25".
            if (it == it.toLong().toFloat()) "${it.toLong()}.0" else it.toString()
        }

        val locale = resources.configuration.locales[0]
        // The separator comes from the locale that CommonUtils.getSupportedLocale returns for the
        // first configured locale; with a comma separator "10.0" is shown as "10,0".
        val sep = DecimalFormatSymbols.getInstance(CommonUtils.getSupportedLocale(locale)).decimalSeparator
        val localized = formatted.replace('.', sep)

        binding.frequencyInput.setText(localized)
        
        // Focus and the keyboard request are deferred until the view is attached, and the binding
        // is read again because the view may be gone by then.
        binding.frequencyInput.post {
            val input = this.binding?.frequencyInput ?: return@post
            input.requestFocus()
            val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)
        }
        
        binding.frequencyInput.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) hideKeyboard()
        }
        
        // Any editor action, including the keyboard's done key, submits the value; returning true
        // consumes the event.
        binding.frequencyInput.setOnEditorActionListener { _, _, _ ->
            submit()
            true
        }
        
        binding.closeButton.setOnClickListener {
            hideKeyboard()
            dismiss()
        }
        
        binding.saveButton.setOnClickListener { submit() }
        
        binding.frequencyInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Any edit hides the previous error, and INVISIBLE keeps its space so the layout does
            // not jump.
            override fun afterTextChanged(s: Editable?) {
                this@FrequencyInputBottomSheet.binding?.errorText?.visibility = View.INVISIBLE
            }
        })
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // This also covers swipe and outside-tap dismissals, which skip the close button path.
        hideKeyboard()
    }

    internal fun submit() {
        val binding = binding!!
        val text = binding.frequencyInput.text?.toString()?.trim().orEmpty()
        // Commas become dots so a localized "7,5" parses as 7.5f; empty or non-numeric text gives
        // null.
        val value = text.replace(",", ".").toFloatOrNull()

        // Both unparseable text and out-of-range numbers show the same type-specific message and
        // keep the sheet open.
        if (value == null || !isValidFrequency(value)) {
            showError()
            return
        }

        binding.errorText.visibility = View.INVISIBLE

        // Whoever reads the result gets the type as its enum name and the parsed Float under
        // "value".
        setFragmentResult("frequency_result", bundleOf(
            "type" to frequencyType.name,
            "value" to value
        ))

        hideKeyboard()
        dismiss()
    }

    /**
     * Both ranges are inclusive: for BEAT 40f passes and 40.1f fails, and for any other type 21f
     * passes and 20.9f fails.
     */
    fun isValidFrequency(value: Float): Boolean = when (frequencyType) {
        FrequencyType.BEAT -> value in 0.1f..40f
        else -> value in 21f..1200f
    }

    fun showError() {
        val binding = binding!!
        val message: String? = when (frequencyType) {
            FrequencyType.BEAT -> getString(R.string.beat_hz_exception)
            else -> getString(R.string.carrier_hz_exception)
        }
        binding.errorText.text = message
        binding.errorText.visibility = View.VISIBLE
    }

    fun hideKeyboard(){
        binding?.frequencyInput?.clearFocus()
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // If the binding is already null, a null token is passed and the call has no field to act
        // on.
        imm?.hideSoftInputFromWindow(binding?.frequencyInput?.windowToken, 0)
    }
}
