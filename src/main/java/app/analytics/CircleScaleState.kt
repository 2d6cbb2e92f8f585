/*
 * Holds one image's current scale and the animator, if any, driving it.
 */
package app.analytics

import android.animation.ValueAnimator
import android.widget.ImageView

class CircleScaleState(
    val circleImage: ImageView,
) {
    var scale = 1f
    var animator: ValueAnimator? = null
}
