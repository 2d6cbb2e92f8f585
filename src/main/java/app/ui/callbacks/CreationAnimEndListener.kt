/*
 * When the waveform animation ends, this listener sets the view's final alpha. It then sizes the
 * layout to wrap content if the view is hidden, or to the given height if it is visible.
 */
package app.ui.callbacks

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.widget.FrameLayout
import com.project.rbxproject.ui.custom.WaveformProgressView
import com.project.rbxproject.ui.fragments.CustomCreationFragment

class CreationAnimEndListener(
    private val view: WaveformProgressView,
    private val alpha: Float,
    private val visible: Boolean,
    private val fragment: CustomCreationFragment,
    private val layout: FrameLayout,
    private val height: Int
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        view.alpha = alpha
        if (!visible) {
            CustomCreationFragment.setViewHeight(layout, android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            CustomCreationFragment.setViewHeight(layout, height)
        }
        // Nulls the fragment's waveformAnimator so it no longer refers to the finished animator.
        fragment.waveformAnimator = null
    }
}
