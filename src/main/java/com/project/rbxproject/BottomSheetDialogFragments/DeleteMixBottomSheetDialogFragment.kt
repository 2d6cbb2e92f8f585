/*
 * Shows a bottom-sheet confirmation for deleting a mix. onCreate reads the mix name from the
 * arguments, and onViewCreated writes it into a formatted message. Each button gets a
 * DeleteMixClickListener built with this fragment and its own index. onResume forces the sheet
 * fully open, and onDestroyView drops the view references and the name.
 */
package com.project.rbxproject.BottomSheetDialogFragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import app.sheets.DeleteMixClickListener

import app.callbacks.DeleteMixListener as TrackingDecision

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.project.rbxproject.R

class DeleteMixBottomSheetDialogFragment : BottomSheetDialogFragment() {

    companion object {
        private const val ARG_MIX_NAME = "MIX_NAME"
    }

    var rootView: View? = null

    // View references
    var closeButton: ImageView? = null
    var messageText: TextView? = null
    var deleteButton: MaterialButton? = null

    var mixName: String? = null
    var mixController: TrackingDecision? = null

    /**
     * The style is set here because DialogFragment builds its dialog after onCreate. The name
     * stays null when there are no arguments or no "MIX_NAME" entry.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ThemeOverlay_BottomDialog)

        // Get mix name from arguments
        mixName = arguments?.getString(ARG_MIX_NAME)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        val view = inflater.inflate(com.project.rbxproject.R.layout.fragment_mix_delete_confirm_dialog, container, false)
        rootView = view
        return view
    }

    override fun onDestroyView() {
        closeButton = null
        messageText = null
        deleteButton = null
        mixName = null
        rootView = null
        super.onDestroyView()
    }

    /**
     * Expanding on every resume keeps the sheet at full height rather than its collapsed height.
     * The double-bang requires a live dialog that holds the Material design_bottom_sheet
     * container, or a NullPointerException is thrown.
     */
    override fun onResume() {
        super.onResume()
        // Ensure bottom sheet is expanded
        val dialog = dialog
        val bottomSheet = dialog?.findViewById<View>(com.project.rbxproject.R.id.design_bottom_sheet)!!
        val behavior = BottomSheetBehavior.from(bottomSheet)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Views are resolved from rootView, which is the same view passed in here. Index 0 marks the
     * close button and 1 the delete button. With no mix name, the message keeps the layout's own
     * text.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Initialize views
        closeButton = rootView?.findViewById(com.project.rbxproject.R.id.closeButton)
        messageText = rootView?.findViewById(com.project.rbxproject.R.id.messageText)
        deleteButton = rootView?.findViewById(com.project.rbxproject.R.id.deleteButton)


        // Setup close button
        closeButton?.setOnClickListener(DeleteMixClickListener(this, 0))

        // Setup message text
        mixName?.let { name ->
            messageText?.text = getString(R.string.delete_mix_message, name)
        }

        // Setup delete button
        deleteButton?.setOnClickListener(DeleteMixClickListener(this, 1))
    }
}
