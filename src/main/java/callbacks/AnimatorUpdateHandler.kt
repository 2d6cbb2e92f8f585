/*
 * Forwards each frame of a ValueAnimator to one of six animation targets, chosen by the kind fixed
 * at construction. Target is cast to the type that kind expects, so a wrong pairing throws
 * ClassCastException on the first frame rather than at construction. Kinds 0, 1 and 3 cast
 * animatedValue to Float, so their animator must produce floats.
 */
package callbacks

import android.animation.ValueAnimator
import android.view.View
import animation.ModeState
import animation.ToggleDrawable
import app.nordeza.ui.ShimmerOverlay
import app.util.MultiTypeHolder
import drawables.AlphaTarget
import layout.HostLayout
import motion.InterpolatedAnimator

// kind picks which animation target this listener updates
class AnimatorUpdateHandler(val kind: Int, val target: Any?) : ValueAnimator.AnimatorUpdateListener {

    /**
     * Always selects kind 2 with the holder as target; the View argument is dropped.
     */
    constructor(holder: MultiTypeHolder, unused: View) : this(2, holder)

    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (kind) {
            0 -> {
                (target as RemoteValue).iconView.alpha = animator.animatedValue as Float
            }
            1 -> {
                (target as ShimmerOverlay).applyAlpha(animator.animatedValue as Float)
            }
            2 -> {
                (((target as MultiTypeHolder).delegate as HostLayout).containerView.parent as View).invalidate()
            }
            3 -> {
                (target as AlphaTarget).run {
                    val progress = animator.animatedValue as Float
                    // Progress 0..1 maps to an integer alpha of 0..255, truncated, so 0.5 gives
                    // 127.
                    fadeTarget.alpha = (255.0f * progress).toInt()
                    fadeProgress = progress
                }
            }
            4 -> {
                (target as ToggleDrawable).run {
                    // A null modeState counts as AUTOMATIC, so only ENABLED redraws the drawable;
                    // every other state pushes stateSource.current() to the listener, and nothing
                    // happens if the listener is null.
                    if ((modeState ?: ModeState.AUTOMATIC) == ModeState.ENABLED) invalidateSelf()
                    else listener?.update(stateSource.current())
                }
            }
            else -> {
                (target as InterpolatedAnimator).run {
                    // The eased value comes from progressAnimator's raw fraction run through the
                    // interpolator, not from the animator passed to this callback.
                    val interpolation = interpolator.getInterpolation(progressAnimator.animatedFraction)
                    target.progress = interpolation
                }
            }
        }
    }
}
