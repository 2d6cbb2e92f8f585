package app.playback

import android.view.View
import android.view.animation.Animation
import android.widget.TextView
import app.analytics.FadingDialog
import app.analytics.ShowingState
import com.project.rbxproject.R

/**
 * Animation listener. In mode 0 it hides the view and runs a callback when the animation ends.
 * In any other mode it shows the view when the animation starts and reports the height of the
 * dialog text to the dialog's callback.
 */
class AnimationCallback(
    val view: View,
    val target: Any?,
    val mode: Int
) : Animation.AnimationListener {
    
    /**
     * Only mode 0 does anything here; other modes leave the view as it is when the animation ends.
     */
    override fun onAnimationEnd(animation: Animation?) {
        when (mode) {
            // Hide animation complete - hide view and run callback
            0 -> {
                view.visibility = View.GONE
                // In mode 0 the target must be a no-argument function, or this cast throws.
                val callback = target as () -> Unit
                callback.invoke()
            }
        }
    }

    override fun onAnimationStart(animation: Animation?) {
        when (mode) {
            0 -> {}
            // Show animation start - make view visible and report text height
            else -> {
                view.visibility = View.VISIBLE
                // In any other mode the target must be a FadingDialog, or this cast throws.
                val dialog = target as FadingDialog
                val textView = dialog.findViewById<TextView>(R.id.dialog_text)
                val callback = dialog.callback
                if (callback != null) {
                    // This is a pixel height, not a count: top of the last line minus top of the
                    // first. Lines at tops 0, 40 and 80 give 80. One line, or no layout yet, gives
                    // 0.
                    val lineCount = textView?.layout?.let { layout ->
                        val lines = layout.lineCount - 1
                        if (lines > 0) layout.getLineTop(lines) - layout.getLineTop(0) else 0
                    } ?: 0

                    callback.invoke(ShowingState(lineCount))
                }
            }
        }
    }

    override fun onAnimationRepeat(animation: Animation?) {
        when (mode) {
            else -> {}
        }
    }
}
