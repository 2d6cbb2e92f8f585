/*
 * Shows a bottom sheet for the currently playing session and its timer, rooted in an
 * OverflowOnlyNestedScrollView with a textured rounded background. onCreateView checks six
 * required views and keeps five of them in a MainScreenBinding. onViewCreated sets the background,
 * wires three click listeners built with indices 0 to 2, and observes three LiveData streams of
 * the activity-scoped BelreniaViewModel. It then attaches an insets listener to the inner layout
 * and expands the sheet. The observers are bound to viewLifecycleOwner and stop with the view;
 * onDestroyView clears the binding.
 */
package com.project.rbxproject.BottomSheetDialogFragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import androidx.viewbinding.ViewBindings
import app.ui.binding.MainScreenBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.project.rbxproject.R
import com.project.rbxproject.ui.custom.OverflowOnlyNestedScrollView
import app.nordeza.ui.TexturedRoundRectDrawable
import app.ui.callbacks.FragmentLiveDataObserver
import app.ui.callbacks.FunctionObserverAdapter
import pager.PageTransformer
import app.sheets.CurrentlyPlayingClickListener
import app.sheets.CurrentlyPlayingTextHandler
import app.viewmodel.BelreniaViewModel

class CurrentlyPlayingTimerManagerBottomSheetDialogFragment :
    BottomSheetDialogFragment() {

    var binding: MainScreenBinding? = null

    /**
     * Activity-scoped, so the countdown, timer events and pacer state observed here are the ones
     * other fragments of the host activity use.
     */
    val viewModel: BelreniaViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(
        R.layout.bottom_sheet_currently_playing_and_timer_manager,
        container,
        false
    )
        // Bind the views by hand; the id of the first missing view goes into the exception
        var id = 2131362097
        val button = ViewBindings.findChildViewById<MaterialButton>(view, id)
        if (button != null) {
            id = 2131362325
            val imageView = ViewBindings.findChildViewById<ImageView>(view, id)
            if (imageView != null) {
                id = 2131362841
                val secondButton = ViewBindings.findChildViewById<MaterialButton>(view, id)
                if (secondButton != null) {
                    id = 2131363240
                    val contentLayout = ViewBindings.findChildViewById<ConstraintLayout>(view, id)
                    if (contentLayout != null) {
                        // The root cast runs before the last two lookups, so a root of another
                        // type throws ClassCastException even when those views exist.
                        val root = view as OverflowOnlyNestedScrollView
                        id = 2131363249
                        val textView = ViewBindings.findChildViewById<TextView>(view, id)
                        if (textView != null) {
                            id = 2131363251
                            // The last view is only checked for presence and is not kept in the
                            // binding.
                            if (ViewBindings.findChildViewById<TextView>(view, id) != null) {
                                binding = MainScreenBinding(root, button, imageView, secondButton, contentLayout, textView)
                                return root
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Lets the view tree go while the fragment itself lives on.
        binding = null
    }

    override fun onStart() {
        super.onStart()
        (dialog as? BottomSheetDialog)?.let {
            val sheet = it.findViewById<View>(R.id.design_bottom_sheet)
            if (sheet != null) {
                // Only checks that the sheet carries a BottomSheetBehavior
                BottomSheetBehavior.from(sheet)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The same root that onCreateView returned; the background drawable is built from the
        // resources and the current theme.
        val root = binding!!.root as OverflowOnlyNestedScrollView
        root.background = TexturedRoundRectDrawable(resources, requireContext().theme)
        (binding!!.appLogoButton2 as MaterialButton).setOnClickListener(CurrentlyPlayingClickListener(this, 0))
        (binding!!.btnClassicMode as MaterialButton).setOnClickListener(CurrentlyPlayingClickListener(this, 1))
        (binding!!.bottomView as ImageView).setOnClickListener(CurrentlyPlayingClickListener(this, 2))
        // Each observer delivers only while the view lifecycle is active and is removed when the
        // view is destroyed.
        viewModel.countdownSeconds.observe(viewLifecycleOwner, FragmentLiveDataObserver(3, this))
        // The two text handlers differ only by index 0 and 1 and are wrapped with the same
        // argument 8.
        viewModel.timerEvents.observe(
            viewLifecycleOwner,
            FunctionObserverAdapter(CurrentlyPlayingTextHandler(this, 0), 8)
        )

        viewModel.pacerState.observe(
            viewLifecycleOwner,
            FunctionObserverAdapter(CurrentlyPlayingTextHandler(this, 1), 8)
        )

        // The cast expects this binding slot to hold a ConstraintLayout; any other view type
        // throws here.
        val interiorView = binding!!.button as ConstraintLayout

        // Insets dispatched to the inner layout go to a PageTransformer built with 15.
        ViewCompat.setOnApplyWindowInsetsListener(interiorView, PageTransformer(15))
        (dialog as? BottomSheetDialog)?.let {
            val sheet = it.findViewById<View>(R.id.design_bottom_sheet)
            sheet?.let { v ->
                BottomSheetBehavior.from(v).apply {
                    // Expanded once here after the view exists; skipCollapsed stops a drag from
                    // settling in the collapsed state.
                    state = BottomSheetBehavior.STATE_EXPANDED
                    skipCollapsed = true
                }
            }
        }
    }

    /**
     * Dialog theme for this sheet as a raw style resource id.
     */
    override fun getTheme(): Int = 2132083105
}
