/*
 * Shows a bottom sheet styled as full screen with a close button and an upgrade button, each
 * handled by a MaxAmbientSoundsClickListener built with index 0 or 1. View references live in
 * fields from onViewCreated until onDestroyView, and the sheet is forced expanded on every resume.
 */
package com.project.rbxproject.BottomSheetDialogFragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.project.rbxproject.R
import app.sheets.MaxAmbientSoundsClickListener

class MaxAmbientSoundsBottomSheetDialogFragment : BottomSheetDialogFragment() {
    var closeButton: ImageView? = null
    var confirmButton: Button? = null
    var rootView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must come before the dialog is created, so it is called here and not in
        // onCreateView.
        setStyle(STYLE_NO_FRAME, R.style.CustomFullscreenDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.bottom_sheet_ambient_sounds_max, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Find views after the fragment's view hierarchy is created
        closeButton = rootView?.findViewById(R.id.btnClose)
        confirmButton = rootView?.findViewById(R.id.btnUpgrade)
        closeButton?.setOnClickListener(MaxAmbientSoundsClickListener(this, 0))
        confirmButton?.setOnClickListener(MaxAmbientSoundsClickListener(this, 1))
    }

    override fun onDestroyView() {
        // Clean up to prevent memory leaks
        closeButton = null
        confirmButton = null
        rootView = null
        super.onDestroyView()
    }

    // Keep the bottom sheet expanded
    override fun onResume() {
        super.onResume()
        // Requires a dialog containing design_bottom_sheet; if either is absent, the !! throws
        // NullPointerException.
        val bottomSheet: View = (dialog?.findViewById(
            com.google.android.material.R.id.design_bottom_sheet
        ))!!
        val behavior: BottomSheetBehavior<View?> =
            BottomSheetBehavior.from<View?>(bottomSheet)
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
    }
}
