/*
 * Shows a transparent, full-width dialog anchored near the bottom of the screen that takes neither
 * focus nor touches, then fades its content out over 200 ms when cancelled. The init block builds
 * the window once; cancel() goes through Dialog first and then starts the fade on the same content
 * view.
 */
package app.analytics

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import app.playback.AnimationEndListener
import app.playback.MainActivityCallback
import app.tasks4.BackgroundTaskRunner
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R

@SuppressLint("InflateParams")
class FadingDialog(
    context: MainActivity,
    val callback: MainActivityCallback
) : Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen) {

    val mainHandler = Handler(Looper.getMainLooper())
    val contentView: View = LayoutInflater.from(context).inflate(R.layout.dialog_content, null)
    var fadeAnimator: BackgroundTaskRunner? = null

    init {
        // space_160 lifts the dialog off the bottom edge, since with BOTTOM gravity the window's y
        // offset counts upward; space_16 becomes the side margins.
        val topMargin = context.resources.getDimensionPixelSize(R.dimen.space_160)
        val horizontalMarginPixels = context.resources.getDimensionPixelSize(R.dimen.space_16)

        setContentView(contentView)
        // The content starts INVISIBLE, so the dialog shows nothing until that view is made
        // visible.
        contentView.visibility = View.INVISIBLE

        val win = window
        if (win != null) {
            val attr = win.attributes

            win.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            win.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // These flags let focus and touches pass to the activity behind, so the dialog never
            // blocks the screen.
            win.addFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            )

            attr.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            attr.y = topMargin
            win.attributes = attr
            win.decorView.setBackgroundColor(Color.TRANSPARENT)
        }

        setCancelable(true)

        val rootView = findViewById<View>(android.R.id.content)
        rootView?.setBackgroundColor(Color.TRANSPARENT)

        // Throws ClassCastException if the root of dialog_content is not a FrameLayout.
        val contentLayout = contentView as FrameLayout
        val params = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        params.setMargins(horizontalMarginPixels, 0, horizontalMarginPixels, 0)

        contentLayout.layoutParams = params
    }

    fun fadeOut(view: View) {
        val fadeOut = AlphaAnimation(1f, 0f)
        fadeOut.duration = 200
        fadeOut.setAnimationListener(AnimationEndListener(2, this))
        view.startAnimation(fadeOut)
    }

    override fun cancel() {
        // super.cancel() runs first, so the fade starts after the dialog is already cancelled.
        super.cancel()
        fadeOut(contentView)
    }
}
