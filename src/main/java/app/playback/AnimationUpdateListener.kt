package app.playback

import android.animation.ValueAnimator
import com.project.rbxproject.MainActivity
import com.project.rbxproject.ui.custom.DisplayOnlySeekBar

/**
 * Animator update listener:
 * kind=0: sets the status bar color
 * other kinds: sets the planPicker progress
 */
class AnimationUpdateListener(
    private val activity: MainActivity,
    private val kind:     Int
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The animator must produce Int values, such as from ofInt or ofArgb. Any other type
        // throws ClassCastException in both branches.
        when (kind) {
            0 -> activity.window?.statusBarColor = animation.animatedValue as Int
            else -> {
                val v = animation.animatedValue as Int
                (activity.binding.planPicker as DisplayOnlySeekBar).progress = v
            }
        }
    }
}
