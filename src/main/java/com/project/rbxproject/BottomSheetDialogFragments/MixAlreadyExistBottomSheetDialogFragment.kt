/*
 * Shows a bottom sheet telling the user that a mix already exists. Every button only dismisses the
 * sheet. When the "isLibraryMix" argument is true, the title, message and primary button text are
 * swapped for library-specific strings. Views are looked up in onViewCreated from the view that
 * onCreateView inflated, and the sheet is forced to the expanded state each time the fragment
 * resumes.
 */
package com.project.rbxproject.BottomSheetDialogFragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.project.rbxproject.R
import sheets.MixAlreadyExistViewModel
import sheets.SearchQuery

class MixAlreadyExistBottomSheetDialogFragment : BottomSheetDialogFragment() {

    private var contentView: View? = null
    var presenter: SearchQuery? = null
    var viewModel: MixAlreadyExistViewModel? = null

    // Whether the sheet is shown for a library mix
    private var isLibraryMix: Boolean = false

    private var primaryButton: MaterialButton? = null
    private var secondaryButton: MaterialButton? = null
    private var closeButton: ImageView? = null
    private var titleView: TextView? = null
    private var messageView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle runs in onCreate, before the dialog is built, so the theme applies to it. With
        // no arguments, or with the key absent, isLibraryMix stays false.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme)

        // Get the flag from arguments
        arguments?.let { isLibraryMix = it.getBoolean("isLibraryMix") }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the bottom sheet layout
        contentView = inflater.inflate(R.layout.mix_already_exist_bottom_sheet, container, false)
        return contentView
    }

    override fun onDestroyView() {
        // Clear references to avoid memory leaks
        presenter = null
        viewModel = null
        primaryButton = null
        secondaryButton = null
        closeButton = null
        contentView = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        // Set the bottom sheet to expanded state
        val bottomSheet = dialog?.findViewById<View>(R.id.design_bottom_sheet)
        // The material library's design_bottom_sheet container is looked up and set to expanded on
        // every resume, so a tall layout is fully visible without dragging.
        val behavior = BottomSheetBehavior.from(bottomSheet!!)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * contentView is the same view that onCreateView returned, so these lookups match lookups on
     * the view parameter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Initialize UI components from contentView
        messageView = contentView?.findViewById(R.id.subtitle)
        titleView = contentView?.findViewById(R.id.title)
        primaryButton = contentView?.findViewById(R.id.primary_button)
        secondaryButton = contentView?.findViewById(R.id.secondary_button)
        closeButton = contentView?.findViewById(R.id.close_button)

        // Set up listeners
        primaryButton?.setOnClickListener { dismiss() }

        secondaryButton?.setOnClickListener { dismiss() }

        closeButton?.setOnClickListener { dismiss() }

        // Set different text based on the mix type
        if (isLibraryMix) {
            // Only the library case rewrites text. Otherwise the layout's own strings remain, and
            // the secondary button is never relabelled.
            titleView?.text = getString(R.string.library_mix_exists_title)
            messageView?.text = getString(R.string.library_mix_exists_message)
            primaryButton?.text = getString(R.string.library_mix_exists_explore_button)
        }
    }
}
