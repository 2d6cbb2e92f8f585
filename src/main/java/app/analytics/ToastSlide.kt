package app.analytics

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup

/** Moves the anchor up by the slide's current offset (written from ToastController.adjustPosition). */
class ToastSlideUpdateListener(
    private val owner: ToastController,
    private val anchor: View,
    private val baseMargin: Int,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val offset = animation.animatedValue as Int
        owner.currentOffset = offset
        val params = anchor.layoutParams as ViewGroup.MarginLayoutParams
        params.bottomMargin = baseMargin + offset
        anchor.layoutParams = params
    }
}

/** Forgets the finished slide: the first commit's AnimatorCleanupListener. */
typealias ToastSlideListener = AnimatorCleanupListener
