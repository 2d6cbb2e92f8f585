/*
 * Runs animation callbacks chosen by `kind`, and casts `owner` to the type that kind expects, so a
 * mismatched owner throws `ClassCastException`. Kind 2 ends a `ShimmerOverlay` fade. Kind 5
 * disables `toneToggle` while its animation runs. Kind 13 finishes a pending fling and clears the
 * auto-scroll animator.
 */
package app.ui.motion

import app.nordeza.ui.ShimmerOverlay
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.project.rbxproject.Onboarding.WhatOurListenersAreSayingObFragment
import com.project.rbxproject.ui.fragments.CustomCreationFragment

class AnimatorListener(
    val kind: Int,
    val owner: Any?,
) : AnimatorListenerAdapter() {

    /**
     * Always builds kind 6 with the view as owner.
     */
    constructor(view: View, flag: Boolean) : this(6, view)

    override fun onAnimationCancel(animation: Animator) {
        when (kind) {
            // Cancel is ignored here because `Animator.cancel()` still calls `onAnimationEnd`, so
            // the kind 13 cleanup runs anyway.
            13 -> {
                // Nothing to do when cancelled.
            }
            else -> super.onAnimationCancel(animation)
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        when (kind) {
            2 -> {
                val shimmer = owner as ShimmerOverlay
                // Only the current fade is cleared, so a stale animator ending late leaves a newer
                // fade in place.
                if (shimmer.fadeAnimator === animation) {
                    shimmer.fadeAnimator = null
                    shimmer.applyAlpha(1f)
                }
            }
            5 -> {
                // `binding` must be non-null when the animation ends, or `!!` throws.
                val binding = (owner as CustomCreationFragment).binding!!
                binding.toneToggle.isEnabled = true
            }
            6 -> {
                val view = owner as View
                view.alpha
                view.translationX
            }
            13 -> {
                val fragment = owner as WhatOurListenersAreSayingObFragment
                fragment.finishPendingFling()
                fragment.autoScrollAnimator = null
            }
        }
    }

    override fun onAnimationStart(animation: Animator) {

        when (kind) {
            5 -> {
                val binding = (owner as CustomCreationFragment).binding!!
                binding.toneToggle.isEnabled = false
            }
            6 -> {
                val view = owner as View
                view.alpha
                view.translationX
                view.width
            }
            else -> super.onAnimationStart(animation)
        }
    }
}
