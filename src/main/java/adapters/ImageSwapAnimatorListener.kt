/*
 * When the animation it listens to ends, it sets the holder's background to the item's image and
 * only then starts sAnim, so the swap falls between the two animations.
 */
package adapters

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import app.sound.model.BelreniaDataItem

class ImageSwapAnimatorListener(
    val holder: PracticeCardViewHolder,
    val item: BelreniaDataItem,
    val sAnim: ObjectAnimator
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        holder.binding.backgroundImage.setImageResource(item.backgroundImage)
        sAnim.start()
    }
}
