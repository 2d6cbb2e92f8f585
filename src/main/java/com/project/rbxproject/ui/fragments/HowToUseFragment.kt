/*
 * Shows a page with a collapsing app bar over a NestedScrollView whose opacity follows the bar's
 * collapse, plus two clickable views, and keeps the scroll position when the view is recreated.
 * onCreateView inflates the layout, checks that every required child exists and wraps them in a
 * PictureGridCardBinding. onViewCreated then wires the clicks, attaches the offset listener and
 * asks the ScrollStateViewModel to restore the scroll. onDestroyView saves the scroll and detaches
 * the listener while binding still points at the views, and only then drops the binding.
 */
package com.project.rbxproject.ui.fragments

import android.animation.Animator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBindings

import com.google.android.material.appbar.AppBarLayout
import com.project.rbxproject.ui.custom.FittedTitleCollapsingToolbarLayout

import dagger.hilt.android.AndroidEntryPoint

import animations.FragmentAnimations
import app.ui.binding.PictureGridCardBinding
import app.ui.callbacks.HowToUseClickListener
import app.nordeza.ScrollStateViewModel

@AndroidEntryPoint
class HowToUseFragment : Hilt_HowToUseFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null outside the view's lifetime;
     * every use goes through a safe call for that reason.
     */
    private var binding: PictureGridCardBinding? = null
    /**
     * Scoped to this fragment, so the saved scroll state outlives each view instance but not the
     * fragment itself.
     */
    val viewModel: ScrollStateViewModel by viewModels()

    /**
     * verticalOffset runs from 0 when the bar is fully expanded down to minus totalScrollRange
     * when fully collapsed, so alpha goes from 1 to 0. For example, offset -150 with a range of
     * 300 gives 1 - 0.5 = 0.5.
     */
    private val listener = AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
        binding?.let { fragmentBinding ->
            fragmentBinding.fourth.alpha = 1.0f + verticalOffset / appBarLayout.totalScrollRange.toFloat()
        }
    }

    /**
     * Returning null lets the fragment framework go on to onCreateAnimator, which supplies the
     * actual transition; a nextAnim of 0 means no animation was requested.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): android.view.animation.Animation? {
        if (nextAnim != 0) {
            // getResourceName throws for an id it cannot resolve; the catch turns any failure into
            // a null name instead of crashing the transition.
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
     * The transition for nextAnim is built entirely by FragmentAnimations.createAnimator, which
     * receives this fragment.
     */
    override fun onCreateAnimator(transit: Int, enter: Boolean, nextAnim: Int): Animator? {
        return FragmentAnimations.createAnimator(nextAnim, this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with attachToRoot false because the fragment manager adds the returned root to
        // the container itself.
        val view = inflater.inflate(2131558500, container, false)
        // Optional views are looked up but not kept in the binding.
        ViewBindings.findChildViewById<ImageView>(view, 2131361935)
        // Before each required lookup, missingId is set to that view's id. When a lookup returns
        // null, the error below therefore names exactly the view that is absent. For example, a
        // layout without the scroll view leaves missingId at the scroll view's id.
        var missingId = 2131361965
        val appBar = ViewBindings.findChildViewById<AppBarLayout>(view, 2131361965)
        if (appBar != null) {
            missingId = 2131361989
            val backButton = ViewBindings.findChildViewById<AppCompatImageButton>(view, 2131361989)
            if (backButton != null) {
                ViewBindings.findChildViewById<ImageView>(view, 2131362032)
                missingId = 2131362091
                val button = ViewBindings.findChildViewById<Button>(view, 2131362091)
                if (button != null) {
                    missingId = 2131362154
                    // The collapsing toolbar only has to exist; no reference to it is kept.
                    if (ViewBindings.findChildViewById<FittedTitleCollapsingToolbarLayout>(view, 2131362154) != null) {
                        ViewBindings.findChildViewById<ImageView>(view, 2131362213)
                        ViewBindings.findChildViewById<ImageView>(view, 2131362386)
                        missingId = 2131362724
                        val scrollView = ViewBindings.findChildViewById<NestedScrollView>(view, 2131362724)
                        if (scrollView != null) {
                            missingId = 2131363004
                            if (ViewBindings.findChildViewById<TextView>(view, 2131363004) != null) {
                                missingId = 2131363005
                                if (ViewBindings.findChildViewById<TextView>(view, 2131363005) != null) {
                                    missingId = 2131363007
                                    if (ViewBindings.findChildViewById<TextView>(view, 2131363007) != null) {
                                        missingId = 2131363008
                                        if (ViewBindings.findChildViewById<TextView>(view, 2131363008) != null) {
                                            ViewBindings.findChildViewById<ImageView>(view, 2131363231)
                                            missingId = 2131363272
                                            if (ViewBindings.findChildViewById<Toolbar>(view, 2131363272) != null) {
                                                // The layout root must be a CoordinatorLayout; any
                                                // other root type makes this cast throw.
                                                val root = view as CoordinatorLayout
                                                // Only the root and the four views used later are
                                                // stored. The TextViews and the Toolbar checked
                                                // above are verified but not kept.
                                                binding = PictureGridCardBinding(root, appBar, backButton, button, scrollView, 2)
                                                return root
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
        // Reached only when a required view is null; the numeric id is turned into its resource
        // name for the exception message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Runs after onCreateView has set binding. Each click target gets its own
     * HowToUseClickListener, told apart only by the integer argument.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.second?.setOnClickListener(HowToUseClickListener(this, 0))
        binding?.third?.setOnClickListener(HowToUseClickListener(this, 1))
        (binding?.first as AppBarLayout?)?.addOnOffsetChangedListener(this.listener)
        // Passes the new scroll view and app bar to the view model, which holds what
        // saveNestedScroll recorded when the previous view was destroyed.
        viewModel.restoreNestedScroll(binding?.fourth as NestedScrollView?, binding?.first as AppBarLayout?)
    }

    override fun onDestroyView() {
        // Saving and listener removal come before super.onDestroyView and before binding is
        // cleared, because both still need to reach the views through binding.
        viewModel.saveNestedScroll(this.binding?.fourth as NestedScrollView?)
        (binding?.first as AppBarLayout?)?.removeOnOffsetChangedListener(this.listener)
        super.onDestroyView()
        // Cleared last so the fragment keeps no reference to the destroyed view hierarchy.
        binding = null
    }
}
