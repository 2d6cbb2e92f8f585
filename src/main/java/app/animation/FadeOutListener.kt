package app.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.drawable.Drawable
import android.view.View

/**
 * Kind 2: a view's drawable faded to alpha 0; at the end the view is hidden and the drawable gets
 * its full alpha back for the next time it shows.
 */
class FadeOutListener(private val view: View, private val kind: Int, private val drawable: Drawable) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        if (kind == 2) {
            view.visibility = View.GONE
            drawable.alpha = 255
        }
    }
}
