/*
 * Shows a timed celebration screen after a purchase: the overlay fades in, the icon and texts
 * animate, confetti and a transition coroutine start, and a timer ends the screen once
 * premiumDisplayMillis has passed since startTime. startTime is set only on first creation and is
 * carried through saved state, so recreation does not restart the window. onPause cancels the
 * timer. onResume either reschedules it for the remaining time or calls showReviewPrompt, which
 * clears the purchase screens from the back stack and requests a review.
 */
package com.project.rbxproject.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.navOptions
import androidx.viewbinding.ViewBindings
import app.analytics.RequestModel
import app.analytics.ReviewPromptManager
import app.ui.binding.MainScreenBinding
import app.ui.callbacks.PremiumConfettiCoroutine
import app.ui.callbacks.premiumDelayRefresh
import app.ui.callbacks.PremiumTransitionLambda
import com.github.jinatonic.confetti.ConfettiManager
import com.github.jinatonic.confetti.ConfettiView
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import dagger.hilt.android.AndroidEntryPoint
import app.ui.callbacks.*
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import navigation.NavigationCallback

@AndroidEntryPoint
class OnBecomePremiumFragment : Hilt_OnBecomePremiumFragment() {

    @Inject
    lateinit var reviewPromptManager: ReviewPromptManager

    /**
     * Zero until onCreate runs on first creation; after recreation it comes from the "startTime"
     * bundle key.
     */
    private var startTime: Long = 0
    /**
     * One instance is reused across view recreations, which is why onDestroyView cancels it.
     */
    private val fadeInAnimation = AlphaAnimation(0f, 1f)
    /**
     * Holds only the most recently launched dismiss job; onPause cancels it.
     */
    private var timerJob: Job? = null
    /**
     * Total time the screen stays, counted from startTime and not from the last resume.
     */
    private val premiumDisplayMillis = 7000L
    var binding: MainScreenBinding? = null
    var confettiController: ConfettiManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            startTime = System.currentTimeMillis()
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The overlay, confetti, tab and toolbar views are required, and a missing one throws a
        // NullPointerException naming its ID. action_view is optional and may reach the binding as
        // null.
        val rootView = inflater.inflate(R.layout.main_screen, container, false)

        val idOverlayView = R.id.overlay_view
        val overlayView = ViewBindings.findChildViewById<ImageView>(rootView, idOverlayView)
        if (overlayView == null) {
            val missingId = rootView.resources.getResourceName(idOverlayView)
            throw NullPointerException("Missing required view with ID: $missingId")
        }

        val idConfettiView = R.id.confetti_view
        val confettiView = ViewBindings.findChildViewById<ConfettiView>(rootView, idConfettiView)
        if (confettiView == null) {
            val missingId = rootView.resources.getResourceName(idConfettiView)
            throw NullPointerException("Missing required view with ID: $missingId")
        }

        val idTabView = R.id.tab_view
        val tabView = ViewBindings.findChildViewById<ImageView>(rootView, idTabView)
        if (tabView == null) {
            val missingId = rootView.resources.getResourceName(idTabView)
            throw NullPointerException("Missing required view with ID: $missingId")
        }

        // The root must be a RelativeLayout, or the cast throws ClassCastException.
        val layout = rootView as RelativeLayout
        val idActionView = R.id.action_view
        val actionView = ViewBindings.findChildViewById<TextView>(rootView, idActionView)

        val idToolbarView = R.id.toolbar_view
        val toolbarView = ViewBindings.findChildViewById<TextView>(rootView, idToolbarView)
        if (toolbarView == null) {
            val missingId = rootView.resources.getResourceName(idToolbarView)
            throw NullPointerException("Missing required view with ID: $missingId")
        }

        this.binding = MainScreenBinding(
            layout, overlayView, tabView, layout, actionView, toolbarView, 7
        )
        return layout
    }

    /**
     * Stops the fade and terminates the confetti before dropping the binding, so no animation
     * keeps running against the old view.
     */
    override fun onDestroyView() {
        fadeInAnimation.cancel()
        confettiController?.let {
            it.terminate()
        }
        confettiController = null
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Registered with viewLifecycleOwner, so the back handler is removed when the view is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            NavigationCallback(2, this, false)
        )

        // Fade in overlay
        fadeInAnimation.apply {
            duration = 2000
        }

        binding?.overlayView?.startAnimation(fadeInAnimation)

        // Both coroutines run in the view lifecycle scope and are cancelled with the view.
        viewLifecycleOwner.lifecycleScope.launch { PremiumTransitionLambda(this@OnBecomePremiumFragment)(this) }

        viewLifecycleOwner.lifecycleScope.launch { PremiumConfettiCoroutine(this@OnBecomePremiumFragment) }

        // Animate icon sliding in from bottom
        animateView(binding?.tabView, R.anim.slide_in_bottom_ad)

        // Animate actionView and toolbarView fading in
        animateView(binding?.actionView, R.anim.fade_in)
        animateView(binding?.toolbarView, R.anim.fade_in)

        // Schedule the dismiss
        scheduleDismiss()
    }

    /**
     * startTime is restored only from saved state; a missing key falls back to the current time,
     * which restarts the window.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (savedInstanceState != null) {
            startTime = savedInstanceState.getLong("startTime", System.currentTimeMillis())
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putLong("startTime", startTime)
    }

    override fun onResume() {
        super.onResume()

        // Resuming 3000 ms after startTime schedules a 4000 ms dismiss; resuming at 7000 ms or
        // later goes straight to showReviewPrompt.
        val timeElapsed = System.currentTimeMillis() - startTime
        if (timeElapsed >= premiumDisplayMillis) {
            showReviewPrompt()
        } else {
            scheduleDismiss()
        }
    }

    override fun onPause() {
        super.onPause()
        timerJob?.cancel()
    }

    /**
     * Combines the resource animation with a one-second fade in one set that shares an
     * interpolator. A null view means nothing is started, but requireContext still needs the
     * fragment to be attached.
     */
    fun animateView(view: View?, animRes: Int) {
        val set = AnimationSet(true)
        set.addAnimation(AnimationUtils.loadAnimation(requireContext(), animRes))
        val fadeIn = AlphaAnimation(0f, 1f)
        fadeIn.duration = 1000
        set.addAnimation(fadeIn)
        view?.startAnimation(set)
    }

    fun showReviewPrompt() {
        val navController = findNavController()
        // Remove the purchase flow screens from the back stack
        navController.popBackStack(R.id.adFragment, true)
        navController.popBackStack(R.id.premiumFragment, true)
        navController.popBackStack(R.id.subscriptionFragment, true)

        val currentDestinationId = navController.currentBackStackEntry?.destination?.id
        // If innerHomeFragment is now on top, navigates to homeFragment while popping up to and
        // including the existing homeFragment, leaving a single fresh home entry.
        if (currentDestinationId != null && currentDestinationId == R.id.innerHomeFragment) {
            val options = navOptions {
                popUpTo(R.id.homeFragment) {
                    inclusive = true
                }
            }
            navController.navigate(R.id.homeFragment, null, options)
        }

        // The review request needs MainActivity as the host and is skipped otherwise.
        val mainActivity = activity as? MainActivity
        if (mainActivity != null) {
            reviewPromptManager.requestReview(RequestModel.PURCHASE_COMPLETED, mainActivity)
        }
    }

    /**
     * The delay is the rest of the window and is never negative: 2500 ms elapsed gives 4500 ms,
     * and 9000 ms elapsed gives 0. Each call overwrites the reference in timerJob.
     */
    fun scheduleDismiss() {
        val timeElapsed = System.currentTimeMillis() - startTime
        val delay = (premiumDisplayMillis - timeElapsed).coerceAtLeast(0L)

        timerJob = viewLifecycleOwner.lifecycleScope.launch { premiumDelayRefresh(delay, this@OnBecomePremiumFragment) }
    }
}
