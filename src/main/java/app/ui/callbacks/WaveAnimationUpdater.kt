/*
 * On each animation frame, sets the section's height between fromWidth and toWidth and the wave's
 * alpha between fromAlpha and toAlpha, using the animator's float fraction.
 */
package app.ui.callbacks

import android.animation.ValueAnimator
import android.widget.FrameLayout
import com.project.rbxproject.ui.custom.WaveformProgressView
import com.project.rbxproject.ui.fragments.CustomCreationFragment

class WaveAnimationUpdater(
    private val fromWidth: Int,
    private val toWidth: Int,
    private val fragment: CustomCreationFragment,
    private val section: FrameLayout,
    private val wave: WaveformProgressView,
    private val fromAlpha: Float,
    private val toAlpha: Float,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        // The result is truncated to an Int. For example, 100 to 300 at 0.5 gives 200.
        CustomCreationFragment.setViewHeight(
            section,
            fromWidth + ((toWidth - fromWidth) * (animator.animatedValue as Float)).toInt(),
        )
        wave.alpha = fromAlpha + (toAlpha - fromAlpha) * (animator.animatedValue as Float)
    }
}
