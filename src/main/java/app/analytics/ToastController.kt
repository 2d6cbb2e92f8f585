/*
 * Fades a toast view in, hides it after a delay, and animates an anchor view's offset so the
 * anchor stays above the toast. showMessage and showMessageWithAction set the text, call show, and
 * replace any pending hide runnable on the main-thread handler, so only the latest delay applies.
 * When that delay ends, a ToastRunnable calls hide. The fade-out's end action sets the view GONE
 * and calls adjustPosition, which animates the offset back to zero.
 */
package app.analytics

import android.animation.ValueAnimator
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import app.audio.DispatchingClickListener
import app.audio.ToastLayoutListener
import kotlin.math.ceil

class ToastController(val toastView: View) {

    var hideRunnable: ToastRunnable? = null
    var anchor: View? = null
    var bottomOffset = 0f
    var currentOffset = 0
    var slideAnimator: ValueAnimator? = null

    val messageView: TextView = toastView.findViewById<TextView>(2131363269)!!
    val actionView: TextView = toastView.findViewById<TextView>(2131363267)!!
    val handler = Handler(Looper.getMainLooper())

    fun show() {
        val view = toastView
        view.animate().cancel()
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).setDuration(300L).start()
        // Positions are only meaningful once layout is done; if a layout is pending, a layout
        // change listener is registered instead of adjusting now.
        if (view.isLaidOut && !view.isLayoutRequested) {
            adjustPosition()
            return
        }
        view.addOnLayoutChangeListener(ToastLayoutListener(3, this))
    }

    fun hide() {
        toastView.animate().alpha(0f).setDuration(200L).withEndAction(ToastRunnable(this, 0)).start()
    }

    // Animates the anchor's offset so that it stays clear of the visible toast.
    fun adjustPosition() {
        val anchor = this.anchor ?: return
        val parent = toastView.parent as? ViewGroup ?: return
        val params = anchor.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        var target = 0
        if (toastView.visibility == View.VISIBLE) {
            val rect = Rect(0, 0, anchor.width, anchor.height)
            parent.offsetDescendantRectToMyCoords(anchor, rect)
            // Overlap is how far the anchor's bottom, in parent coordinates plus currentOffset and
            // bottomOffset, passes the toast's top. Example: bottom 800, offset 0, bottomOffset 8
            // and toast top 780 give 28, so target is 28.
            val overlap = rect.bottom + currentOffset + bottomOffset - (toastView.translationY + toastView.top)
            if (overlap > 0f) {
                target = ceil(overlap).toInt()
            }
        }
        // A running animator forces a restart even when target equals currentOffset, so an
        // in-flight slide is replaced by one starting from currentOffset.
        if (target != currentOffset || slideAnimator != null) {
            slideAnimator?.cancel()
            val bottomMargin = params.bottomMargin
            val from = currentOffset
            val animator = ValueAnimator.ofInt(from, target)
            animator.duration = 300L
            animator.interpolator = AccelerateDecelerateInterpolator()
            // bottomMargin - from is the anchor's margin without the current offset, passed on as
            // the base for each update.
            animator.addUpdateListener(ToastSlideUpdateListener(this, anchor, bottomMargin - from))
            animator.addListener(ToastSlideListener(this))
            animator.start()
            slideAnimator = animator
        }
    }

    fun showMessage(durationMs: Long, message: String) {
        val action = actionView
        action.visibility = View.GONE
        action.setOnClickListener(null)
        messageView.text = message
        show()
        val pending = hideRunnable
        if (pending != null) {
            handler.removeCallbacks(pending)
        }
        val runnable = ToastRunnable(this, 1)
        hideRunnable = runnable
        handler.postDelayed(runnable, durationMs)
    }

    fun showMessageWithAction(message: String, actionLabel: String, durationMs: Long, onAction: () -> Unit) {
        messageView.text = message
        val action = actionView
        action.text = actionLabel
        action.visibility = View.VISIBLE
        action.setOnClickListener(DispatchingClickListener(onAction, 20, this))
        show()
        val pending = hideRunnable
        if (pending != null) {
            handler.removeCallbacks(pending)
        }
        val runnable = ToastRunnable(this, 1)
        hideRunnable = runnable
        handler.postDelayed(runnable, durationMs)
    }
}
