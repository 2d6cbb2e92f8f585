/*
 * Shows a scrolling guide screen with a collapsing app bar and close, back and next buttons, and
 * keeps its scroll state across view recreation through ScrollStateViewModel. onCreateView checks
 * that every required child exists and builds a MainScreenBinding. onViewCreated wires the three
 * buttons to NordezaGuideClickListener, each with a different integer argument, attaches the
 * shared app-bar offset listener and then restores the scroll position. onDestroyView saves the
 * scroll position and detaches that listener before dropping the binding. Transition animators
 * come from createFragmentAnimator, with the framework default as fallback.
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
import app.animation.createFragmentAnimator
import app.nordeza.ScrollStateViewModel
import app.ui.binding.MainScreenBinding
import app.ui.callbacks.AppBarOffsetListener
import app.ui.callbacks.NordezaGuideClickListener
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import com.project.rbxproject.R
import com.project.rbxproject.ui.custom.FittedTitleCollapsingToolbarLayout
import dagger.hilt.android.AndroidEntryPoint

/** The guide's views in the shared MainScreenBinding (its 7-argument form), by the names the screen uses. */
private val MainScreenBinding.toolbarView get() = scrollCarousel as AppBarLayout
/**
 * Each cast matches the type checked for that binding slot in onCreateView; a view of another type
 * in that slot would throw ClassCastException.
 */
private val MainScreenBinding.closeBtn get() = appLogoButton2 as AppCompatImageButton
private val MainScreenBinding.guideBackBtn get() = bottomView as MaterialButton
private val MainScreenBinding.guideNextBtn get() = btnClassicMode as MaterialButton
private val MainScreenBinding.pagerView get() = button as NestedScrollView

@AndroidEntryPoint
class NordezaEntrainmentGuideFragment : Hilt_NordezaEntrainmentGuideFragment() {
    
    /**
     * Fragment-scoped, so it outlives the view and carries the scroll position from onDestroyView
     * to the next onViewCreated.
     */
    val guideViewModel: ScrollStateViewModel by viewModels()
    private var binding: MainScreenBinding? = null

    
    /**
     * A null result from createFragmentAnimator falls back to the default animator.
     */
    override fun onCreateAnimator(transit: Int, enter: Boolean, nextAnim: Int): Animator? {
        return createFragmentAnimator(nextAnim, this) ?: super.onCreateAnimator(transit, enter, nextAnim)
    }
    
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        // The slide prefix is only checked; no animation is supplied here.
        if (nextAnim != 0) {
            // getResourceName throws for an unknown id; that case is reduced to null instead of
            // failing the transition.
            val resourceName = try {
                resources.getResourceName(nextAnim)
            } catch (e: Exception) {
                e.message
                null
            }
            resourceName?.startsWith("slide_")
        }
        return null
    }

    /**
     * Kept as a single field so that the same instance added in onViewCreated can be removed in
     * onDestroyView; a new instance would not match the registered one.
     */
    private val appBarOffsetListener = AppBarOffsetListener(1, this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_nordeza_entrainment_guide, container, false)
        // missingId tracks the view being searched for, so the exception names the first one
        // absent. collapsing_toolbar and toolbar_layout are required to exist but are not stored
        // in the binding.
        var missingId = R.id.toolbar
        val toolbarView = ViewBindings.findChildViewById<AppBarLayout>(root, R.id.toolbar)
        if (toolbarView != null) {
            missingId = R.id.close_btn
            val closeBtn = ViewBindings.findChildViewById<AppCompatImageButton>(root, R.id.close_btn)
            if (closeBtn != null) {
                missingId = R.id.guide_back_btn
                val guideBackBtn = ViewBindings.findChildViewById<MaterialButton>(root, R.id.guide_back_btn)
                if (guideBackBtn != null) {
                    missingId = R.id.collapsing_toolbar
                    if (ViewBindings.findChildViewById<FittedTitleCollapsingToolbarLayout>(root, R.id.collapsing_toolbar) != null) {
                        missingId = R.id.guide_next_btn
                        val guideNextBtn = ViewBindings.findChildViewById<MaterialButton>(root, R.id.guide_next_btn)
                        if (guideNextBtn != null) {
                            missingId = R.id.pager
                            val pagerView = ViewBindings.findChildViewById<NestedScrollView>(root, R.id.pager)
                            if (pagerView != null) {
                                missingId = R.id.toolbar_layout
                                if (ViewBindings.findChildViewById<Toolbar>(root, R.id.toolbar_layout) != null) {
                                    binding = MainScreenBinding(
                                        (root as CoordinatorLayout),
                                        toolbarView,
                                        closeBtn,
                                        guideBackBtn,
                                        guideNextBtn,
                                        pagerView,
                                        2)
                                    return root
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }

    override fun onDestroyView() {
        // Saving must happen before the binding is cleared, because both this call and the
        // listener removal read views from it.
        guideViewModel.saveNestedScroll(binding?.pagerView)
        binding?.toolbarView?.removeOnOffsetChangedListener(appBarOffsetListener)
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.closeBtn?.setOnClickListener(
            NordezaGuideClickListener(this, 1))
        binding?.guideBackBtn?.setOnClickListener(
            NordezaGuideClickListener(this, 2))
        binding?.guideNextBtn?.setOnClickListener(
            NordezaGuideClickListener(this, 0))
        // The listener is attached before restoreNestedScroll runs, so it is already in place
        // while the pager and app bar are restored.
        binding?.toolbarView?.addOnOffsetChangedListener(appBarOffsetListener)
        guideViewModel.restoreNestedScroll(binding?.pagerView, binding?.toolbarView)
    }
}
