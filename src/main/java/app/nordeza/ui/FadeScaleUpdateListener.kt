/*
 * Maps each animator tick's fraction onto the view held by the ViewFadeState, linearly blending
 * alpha and one shared X/Y scale between the given start and end values.
 */
package app.nordeza.ui

import android.animation.ValueAnimator
import android.view.View

/** Applies the interpolated fade + scale to the view while the state-owned animator runs. */
class FadeScaleUpdateListener(
        val state: ViewFadeState,
        val fromAlpha: Float,
        val toAlpha: Float,
        val fromScale: Float,
        val toScale: Float,
    ) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            val fraction = animation.getAnimatedValue() as Float
            val view: View = state.view
            // At fraction 0.5, fading alpha from 0 to 1 gives 0.5.
            view.alpha = fromAlpha + (toAlpha - fromAlpha) * fraction
            val scale = fromScale + (toScale - fromScale) * fraction
            view.scaleX = scale
            view.scaleY = scale
        }
    }
