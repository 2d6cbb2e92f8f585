/*
 * Shows a page under a collapsing app bar, with two clickable views and a NestedScrollView that
 * fades as the bar collapses, and restores the scroll position when the view is recreated.
 * onCreateView checks the required views and builds an IsochronicGuideBinding. onViewCreated wires
 * the clicks, attaches the offset listener and calls the ScrollStateViewModel to restore the
 * scroll. onDestroyView saves the scroll and removes the listener while the binding still holds
 * the views, then clears it.
 */
package com.project.rbxproject.ui.fragments

import android.animation.Animator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBindings

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.button.MaterialButton

import dagger.hilt.android.AndroidEntryPoint

import animations.FragmentAnimations
import bindings.IsochronicGuideBinding
import app.ui.callbacks.IsochronicTonesGuideClickListener
import app.nordeza.ScrollStateViewModel

@AndroidEntryPoint
class IsochronicTonesGuideFragment : Hilt_IsochronicTonesGuideFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; all later uses are safe calls.
     */
    private var binding: IsochronicGuideBinding? = null
    /**
     * Fragment-scoped, so the saved scroll state survives view recreation for as long as this
     * fragment exists.
     */
    val viewModel: ScrollStateViewModel by viewModels()

    /**
     * Opacity falls linearly with collapse: offset 0 gives alpha 1 and offset -totalScrollRange
     * gives 0. For example, offset -100 with a range of 400 gives 0.75.
     */
    private val listener = AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
        binding?.let { fragmentBinding ->
            fragmentBinding.fourth.alpha = 1.0f + verticalOffset / appBarLayout.totalScrollRange.toFloat()
        }
    }

    /**
     * Returning null hands the transition to onCreateAnimator.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): android.view.animation.Animation? {
        if (nextAnim != 0) {
            val resourceName = try {
                resources.getResourceName(nextAnim)
            } catch (e: Exception) {
                e.message
                null
            }
            // Only inspects the animation resource name; the result is not used.
            resourceName?.contains("slide_")
        }
        return null
    }

    /**
     * FragmentAnimations.createAnimator builds the animator for nextAnim, given this fragment.
     */
    override fun onCreateAnimator(transit: Int, enter: Boolean, nextAnim: Int): Animator? {
        return FragmentAnimations.createAnimator(nextAnim, this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(2131558503, container, false)
        // Each required lookup first records its id here, so the exception below names whichever
        // view was missing.
        var missingId = 2131361965
        val appBar = ViewBindings.findChildViewById<AppBarLayout>(view, 2131361965)
        if (appBar != null) {
            missingId = 2131361989
            val backButton = ViewBindings.findChildViewById<AppCompatImageButton>(view, 2131361989)
            if (backButton != null) {
                missingId = 2131362038
                val guideButton = ViewBindings.findChildViewById<MaterialButton>(view, 2131362038)
                if (guideButton != null) {
                    missingId = 2131362154
                    // The collapsing toolbar is only checked for presence and is not stored.
                    if (ViewBindings.findChildViewById<CollapsingToolbarLayout>(view, 2131362154) != null) {
                        missingId = 2131362724
                        val scrollView = ViewBindings.findChildViewById<NestedScrollView>(view, 2131362724)
                        if (scrollView != null) {
                            missingId = 2131363272
                            if (ViewBindings.findChildViewById<Toolbar>(view, 2131363272) != null) {
                                // The layout root must be a CoordinatorLayout or this cast throws.
                                val root = view as CoordinatorLayout
                                // The binding keeps the root plus the app bar, back button, guide
                                // button and scroll view; the Toolbar is verified but not kept.
                                binding = IsochronicGuideBinding(root, appBar, backButton, guideButton, scrollView, 0)
                                return root
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The two click targets get separate IsochronicTonesGuideClickListener instances that
        // differ only in their integer argument.
        binding?.second?.setOnClickListener(IsochronicTonesGuideClickListener(this, 0))
        binding?.third?.setOnClickListener(IsochronicTonesGuideClickListener(this, 1))
        binding?.first?.addOnOffsetChangedListener(this.listener)
        // Passes the fresh scroll view and app bar so the view model can apply the state that
        // saveNestedScroll stored for the previous view.
        viewModel.restoreNestedScroll(binding?.fourth, binding?.first)
    }

    override fun onDestroyView() {
        // Must run before binding is cleared, because the saved position is read from the scroll
        // view through binding.
        viewModel.saveNestedScroll(this.binding?.fourth)
        binding?.first?.removeOnOffsetChangedListener(this.listener)
        super.onDestroyView()
        binding = null
    }
}
