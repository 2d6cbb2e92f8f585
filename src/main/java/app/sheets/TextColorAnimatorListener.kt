/*
 * Animator update listener that applies each animated value, cast to an Int color, to the play
 * page subtitle; nothing happens when binding or the subtitle is null.
 */
package app.sheets

import android.animation.ValueAnimator
import com.project.rbxproject.BottomSheetDialogFragments.PlayPageBottomSheetDialogFragment

class TextColorAnimatorListener(
    private val fragment: PlayPageBottomSheetDialogFragment,
    private val caseId: Int
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(p1: ValueAnimator) {
         with(fragment) {
             binding?.subtitleText?.apply {
                 setTextColor(p1.animatedValue as Int)
             }
        }
    }
}
