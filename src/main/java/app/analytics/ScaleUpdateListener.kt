/*
 * Applies each animation frame to a CircleScaleState: the animated Float is stored as its scale
 * and set as the image's X and Y scale, keeping both axes equal.
 */
package app.analytics

import android.animation.ValueAnimator

class ScaleUpdateListener(
    val owner: CircleScaleState,
    val mode: Int,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (mode) {
            0 -> {
                // The cast throws if the animator produces anything other than Float values.
                val scale = animation.animatedValue as Float
                val state = owner
                state.scale = scale
                state.circleImage.scaleX = scale
                state.circleImage.scaleY = scale
            }
            else -> {
                val scale = animation.animatedValue as Float
                val state = owner
                state.scale = scale
                state.circleImage.scaleX = scale
                state.circleImage.scaleY = scale
            }
        }
    }
}
