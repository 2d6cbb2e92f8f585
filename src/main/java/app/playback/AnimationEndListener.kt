package app.playback

import android.view.View
import android.view.animation.Animation
import app.analytics.FadingDialog
import com.project.rbxproject.BottomSheetDialogFragments.PlayPageBottomSheetDialogFragment

/**
 * Acts when an animation ends. Kind 1: the player sheet's tone selector finished sliding, so its
 * tone frame takes taps again. Kind 2: the fading dialog's content faded out, so the dialog goes.
 */
class AnimationEndListener(private val kind: Int, private val target: Any) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) = Unit

    override fun onAnimationRepeat(animation: Animation?) = Unit

    override fun onAnimationEnd(animation: Animation?) {
        when (kind) {
            1 -> (target as PlayPageBottomSheetDialogFragment).binding?.overlayFrame?.isEnabled = true
            2 -> {
                val dialog = target as FadingDialog
                dialog.contentView.visibility = View.INVISIBLE
                dialog.dismiss()
            }
        }
    }
}
