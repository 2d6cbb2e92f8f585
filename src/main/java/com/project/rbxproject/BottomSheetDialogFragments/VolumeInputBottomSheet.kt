/*
 * Asks for a whole number from 0 to 100 and returns it with a target key. The arguments give the
 * target, an optional title and a starting value. Both the Done key and the save button call
 * submitVolume, which shows an error for bad input. Otherwise it posts a "volume_result" fragment
 * result and dismisses. Any edit hides the error again.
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
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.project.rbxproject.R
import app.ui.binding.FrequencyInputBinding
import app.util2.NumberFormatter

class VolumeInputBottomSheet : BottomSheetDialogFragment() {

    var binding: FrequencyInputBinding? = null
    /**
     * The starting value, shown formatted in the field. It is never written back; submitVolume
     * reads the field instead.
     */
    private var value = 0
    private var target: String = ""
    private var title: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, R.style.App_Dialog_Rounded)
        arguments?.apply {
            target = getString("target","")
            title = getString("title", "")
            // The start is clamped to the accepted range: 150 becomes 100 and -5 becomes 0.
            value = getInt("value",0).coerceIn(0,100)
        }

    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {

        FrequencyInputBinding.inflate(inflater,container,false)
            .also {
            binding = it
        }

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

       hideKeyboard()

        binding = null
    }


    override fun onStart() {
        super.onStart()
        dialog?.findViewById<View>(R.id.design_bottom_sheet)?.let { bottomSheetView ->
            BottomSheetBehavior.from(bottomSheetView).apply {
                state = BottomSheetBehavior.STATE_EXPANDED
                // With skipCollapsed, a downward drag goes straight to hidden, and the callback
                // below then dismisses the sheet.
                skipCollapsed = true
                addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                            if (binding != null) hideKeyboard()
                            dismiss()
                        }
                    }

                    override fun onSlide(bottomSheet: View, slideOffset: Float) {}
                })

            }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {


        // A blank or missing title falls back to the adjustVolume string.
        binding!!.titleText.text = if (title.isBlank()) getString(R.string.adjustVolume) else title
        binding!!.frequencyInput.setText(NumberFormatter.format(value))

        // Runs after the view is attached. The safe call covers a view destroyed before then. The
        // cursor moves to the end of the prefilled number.
        binding!!.frequencyInput.post {
            binding?.frequencyInput?.apply {
                requestFocus()
                setSelection(text.length)
            }
        }

        binding!!.frequencyInput.setOnFocusChangeListener { input, hasFocus ->
            if (hasFocus) {
                (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                    ?.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)
            }
        }

        // Returning true consumes Done. Other actions return false and keep their default
        // handling.
        binding!!.frequencyInput.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submitVolume()
                true
            } else {
                false
            }
        }


        binding!!.closeButton.setOnClickListener { hideKeyboard(); dismiss() }

        binding!!.saveButton.setOnClickListener { submitVolume() }


        // INVISIBLE rather than GONE keeps the error's space, so the layout does not jump while
        // typing.
        binding!!.frequencyInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                binding?.errorText?.visibility = View.INVISIBLE
            }
        })
    }


    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        hideKeyboard()

    }


    /**
     * The trimmed text must parse as an Int within 0..100. " 42 " gives 42, while "", "4.5" and
     * "101" show the enter0_100 error and keep the sheet open. target is returned unchanged so the
     * receiver knows which value was set.
     */
    fun submitVolume() {
        val valueStr = binding!!.frequencyInput.text?.toString()?.trim()
        val num = valueStr?.toIntOrNull()

        if (num == null || num !in 0..100) {
            binding!!.errorText.text = getString(R.string.enter0_100)
            binding!!.errorText.visibility = View.VISIBLE
            return
        }

        binding!!.errorText.visibility = View.INVISIBLE

        setFragmentResult("volume_result", bundleOf(
            "target" to target,
            "value" to num
        ))

        hideKeyboard()
        dismiss()
    }

    fun hideKeyboard() {
        // Clearing focus first keeps the focus listener from reopening the keyboard.
        binding?.frequencyInput?.clearFocus()

        val inputMethodManager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        inputMethodManager?.hideSoftInputFromWindow(binding?.frequencyInput?.windowToken, 0)
    }
}
