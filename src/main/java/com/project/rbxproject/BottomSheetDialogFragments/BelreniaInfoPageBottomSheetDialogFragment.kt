/*
 * Shows a full-screen bottom sheet whose three texts depend on a title string passed in the
 * fragment arguments. onCreate reads the title, onCreateView inflates the layout and wraps five
 * required child views in a MainScreenBinding, and onViewCreated wires two click listeners and
 * fills the texts picked by the title. onStart runs after the view exists: it stretches the dialog
 * window and the sheet to the whole screen, draws behind transparent system bars and opens the
 * sheet fully expanded. The binding is only set between onCreateView and onDestroyView, and every
 * read of it falls in that span.
 */
package com.project.rbxproject.BottomSheetDialogFragments

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.viewbinding.ViewBindings
import app.ui.binding.MainScreenBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.project.rbxproject.R
import app.sheets.BelreniaInfoClickListener

/**
 * Full-screen info sheet for one belrenia type. The title read from the arguments decides which
 * texts are shown.
 */
class BelreniaInfoPageBottomSheetDialogFragment : BottomSheetDialogFragment() {

    /**
     * Stays "Box" when there is no arguments bundle or no title key in it, so the Box texts are
     * shown in that case.
     */
    var belreniaTitle: String = "Box"
    var binding: MainScreenBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null arguments bundle skips this block and keeps the default title.
        arguments?.let {
            belreniaTitle = it.getString("belreniaTitle", "Box")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.bottom_sheet_belrenia_info_page, container, false)
        // Bind the views by hand; the id of the first missing view goes into the exception
        var id = 2131361804
        // Each lookup runs only if the one before it succeeded, and id is reassigned just before
        // each lookup, so after a failure id holds the first missing view.
        val toolbarView = ViewBindings.findChildViewById<TextView>(v, id)
        if (toolbarView != null) {
            id = 2131362045
            val actionView = ViewBindings.findChildViewById<TextView>(v, id)
            if (actionView != null) {
                id = 2131362120
                val overlayView = ViewBindings.findChildViewById<TextView>(v, id)
                if (overlayView != null) {
                    id = 2131362395
                    val tabView = ViewBindings.findChildViewById<MaterialButton>(v, id)
                    if (tabView != null) {
                        id = 2131363369
                        val pagerView = ViewBindings.findChildViewById<ImageView>(v, id)
                        if (pagerView != null) {
                            // The cast expects the layout root to be a ConstraintLayout; any other
                            // root throws ClassCastException here.
                            val root = v as ConstraintLayout
                            // onViewCreated reads this binding with !!, so it relies on this
                            // assignment having run.
                            binding = MainScreenBinding(root, toolbarView, actionView, overlayView, tabView, pagerView, 3)
                            return root
                        }
                    }
                }
            }
        }
        // Reached only when a lookup fails; getResourceName turns the numeric id into its resource
        // name for the message.
        throw NullPointerException("Missing required view with ID: " + v.resources.getResourceName(id))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view tree, which the fragment instance would otherwise
        // keep after its view is gone.
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // Both dialog and window may be null, and then the window setup is skipped.
        dialog?.window?.let { window ->
            window.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Lets content draw under the status and navigation bars; with the transparent bar
            // colours below, the sheet is edge to edge.
            WindowCompat.setDecorFitsSystemWindows(window, false)
            window.statusBarColor = Color.TRANSPARENT
            window.navigationBarColor = Color.TRANSPARENT
            // false asks for light status bar icons.
            WindowInsetsControllerCompat(
                window,
                window.decorView
            ).isAppearanceLightStatusBars = false
        }
        // design_bottom_sheet is the Material library's id for the view that holds the sheet
        // content.
        val sheet = dialog?.findViewById<View>(
            R.id.design_bottom_sheet
        )
        sheet?.let {
            val params = it.layoutParams
            // Full height here, together with the full-size window, lets the sheet cover the
            // screen rather than wrap its content.
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            it.layoutParams = params
            // No parent of the sheet may pad itself for the system bars
            var parent = it.parent as? ViewGroup
            // Walks up to the top of the hierarchy; an ancestor still fitting system windows would
            // pad itself for the bars and leave a gap under them.
            while (parent != null) {
                parent.fitsSystemWindows = false
                parent = parent.parent as? ViewGroup
            }
            // Applies the changed layout params and flags in the next layout pass.
            it.requestLayout()
            BottomSheetBehavior.from(it).apply {
                // skipCollapsed makes a downward drag hide the sheet instead of stopping at the
                // peek height.
                skipCollapsed = true
                state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    /**
     * Both listeners get this fragment plus index 0 or 1, one index per clickable view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (binding!!.button as ImageView).setOnClickListener(BelreniaInfoClickListener(this, 0))
        (binding!!.btnClassicMode as MaterialButton).setOnClickListener(BelreniaInfoClickListener(this, 1))

        // Every branch sets the same three views and uses the same resource for bottomView; a
        // title matching none of the six leaves the texts as the layout defines them.
        when (belreniaTitle) {
            "Box" -> {
                (binding!!.scrollCarousel as TextView).text = getString(2132017249)
                (binding!!.appLogoButton2 as TextView).text = getString(2132017235)
                (binding!!.bottomView as TextView).text = getString(2132017245)
            }
            "Relax" -> {
                (binding!!.scrollCarousel as TextView).text = getString(2132017252)
                (binding!!.appLogoButton2 as TextView).text = getString(2132017996)
                (binding!!.bottomView as TextView).text = getString(2132017245)
            }
            "CO2" -> {
                (binding!!.scrollCarousel as TextView).text = getString(2132017250)
                (binding!!.appLogoButton2 as TextView).text = getString(2132017334)
                (binding!!.bottomView as TextView).text = getString(2132017245)
            }
            "Anchor" -> {
                (binding!!.scrollCarousel as TextView).text = getString(2132017248)
                val description = getString(2132017209)
                (binding!!.appLogoButton2 as TextView).text = description
                (binding!!.bottomView as TextView).text = getString(2132017245)
            }
            "New1" -> {
                (binding!!.scrollCarousel as TextView).text = getString(2132017253)
                (binding!!.appLogoButton2 as TextView).text = getString(2132018095)
                (binding!!.bottomView as TextView).text = getString(2132017245)
            }
            "New2" -> {
                (binding!!.scrollCarousel as TextView).text = getString(2132017251)
                (binding!!.appLogoButton2 as TextView).text = getString(2132017336)
                (binding!!.bottomView as TextView).text = getString(2132017245)
            }
        }
    }

    /**
     * Dialog theme for this sheet, given as a raw style resource id.
     */
    override fun getTheme(): Int = 2132083016
}
