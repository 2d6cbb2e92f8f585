/*
 * Sets the stored drawable resource on the image view when an animation ends, which Animator also
 * reports after a cancel.
 */
package adapters

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.widget.ImageView

class ImageResetListener(
    private val imageView: ImageView,
    private val resId: Int
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        imageView.setImageResource(resId)
    }
}
