/*
 * Shows a scrolling guide under a collapsing app bar. It has a back button and a second button,
 * each wired to SolfeggioGuideClickListener with index 0 or 1. onCreateView checks the required
 * views and builds the binding. onViewCreated attaches scrollChangeListener to the app bar and
 * asks ScrollStateViewModel to restore the scroll state. onDestroyView saves that state and
 * detaches the listener while the binding still exists. The view model belongs to the fragment
 * rather than the view, so the state carries over when the view is recreated from the back stack.
 */
package com.project.rbxproject.ui.fragments

import android.animation.Animator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBindings
import animations.FragmentAnimators
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.button.MaterialButton
import dagger.hilt.android.AndroidEntryPoint
import databinding.SolfeggioGuideBinding
import app.ui.callbacks.AppBarOffsetListener
import app.ui.callbacks.SolfeggioGuideClickListener
import app.nordeza.ScrollStateViewModel

@AndroidEntryPoint
class SolfeggioGuideFragment : Hilt_SolfeggioGuideFragment() {

    /**
     * Non-null only from a successful onCreateView until the end of onDestroyView.
     */
    var binding: SolfeggioGuideBinding? = null

    /**
     * viewModels() scopes this to the fragment, so it survives onDestroyView and keeps the scroll
     * state for the next view.
     */
    val viewModel: ScrollStateViewModel by viewModels()

    override fun onCreateAnimator(transit: Int, enter: Boolean, nextAnim: Int): Animator? =
        FragmentAnimators.createAnimator(transit, this)

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        if (nextAnim != 0) {
            val resourceName = try { this.resources.getResourceName(nextAnim) } catch (e: Exception) {
                e.message
                null
            }
            resourceName?.startsWith("slide_", ignoreCase = false)
        }
        return super.onCreateAnimation(transit, enter, nextAnim)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(2131558523, container, false)
        // Id of the view that is checked next; reported if it is missing
        var missingId = 2131361965
        // Required views are checked in order, and the first missing one supplies the id named in
        // the exception.
        val appBarLayout = ViewBindings.findChildViewById<AppBarLayout>(view, 2131361965)
        if (appBarLayout != null) {
            missingId = 2131361989
            val backButton = ViewBindings.findChildViewById<AppCompatImageButton>(view, 2131361989)
            if (backButton != null) {
                missingId = 2131362036
                val swipeRight = ViewBindings.findChildViewById<MaterialButton>(view, 2131362036)
                if (swipeRight != null) {
                    missingId = 2131362154
                    // The collapsing toolbar is only checked for presence and is not kept in the
                    // binding.
                    if (ViewBindings.findChildViewById<CollapsingToolbarLayout>(view, 2131362154) != null) {
                        missingId = 2131362724
                        val sliderContainer = ViewBindings.findChildViewById<NestedScrollView>(view, 2131362724)
                        if (sliderContainer != null) {
                            missingId = 2131363272
                            if (ViewBindings.findChildViewById<Toolbar>(view, 2131363272) != null) {
                                // The layout root must be a CoordinatorLayout, or this cast
                                // throws.
                                val root = view as CoordinatorLayout
                                binding = SolfeggioGuideBinding(root, appBarLayout, backButton, swipeRight, sliderContainer, 1)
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

    override fun onDestroyView() {
        // Saving must come before binding is cleared, because sliderContainer would be null
        // afterwards.
        viewModel.saveNestedScroll(binding?.sliderContainer)
        // Removes the same listener instance added in onViewCreated, so no reference to the
        // fragment stays on the app bar.
        binding?.appBarLayout?.removeOnOffsetChangedListener(scrollChangeListener)
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.backButton?.setOnClickListener(SolfeggioGuideClickListener(this, 0))
        binding?.swipeRight?.setOnClickListener(SolfeggioGuideClickListener(this, 1))
        binding?.appBarLayout?.addOnOffsetChangedListener(scrollChangeListener)
        // The app bar is passed along with the scroll view, so the restore can act on both.
        viewModel.restoreNestedScroll(binding?.sliderContainer, binding?.appBarLayout)
    }

    /**
     * Created once when the fragment is constructed, so the add and remove calls always get the
     * same object.
     */
    val scrollChangeListener = AppBarOffsetListener(6, this)
}
