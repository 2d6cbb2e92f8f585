package app.onboarding2

import android.view.View
import android.view.ViewTreeObserver
import app.util2.ImageFitResult as TrackingDecision

/**
 * Watches pre-draws until decide returns something other than NOT_LAID_OUT_YET or the view
 * detaches, then unregisters both listeners.
 */
class PreDrawLayoutWatcher(
    @JvmField val view: View,
    @JvmField val decide: () -> Any?,
) : ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener {

    /**
     * Replaced on each attach, because a view gets a new ViewTreeObserver when attached to a
     * window.
     */
    @JvmField var observer: ViewTreeObserver = view.viewTreeObserver

    init {
        // Attach callbacks only arrive for attaches after this point.
        observer.addOnPreDrawListener(this)
        view.addOnAttachStateChangeListener(this)
    }

    // Keeps waiting while the view isn't laid out yet; otherwise unregisters itself
    // and, when shortened, cancels the current draw. The stored observer may be dead,
    // so the view's current one is used then.
    override fun onPreDraw(): Boolean {
        when (decide()) {
            TrackingDecision.NOT_LAID_OUT_YET -> {
                return true
            }
            TrackingDecision.SHORTENED -> {
                if (observer.isAlive) observer.removeOnPreDrawListener(this)
                else view.viewTreeObserver.removeOnPreDrawListener(this)
                view.removeOnAttachStateChangeListener(this)
                return false
            }
            else -> {
                if (observer.isAlive) observer.removeOnPreDrawListener(this)
                else view.viewTreeObserver.removeOnPreDrawListener(this)
                view.removeOnAttachStateChangeListener(this)
                return true
            }
        }
    }

    override fun onViewAttachedToWindow(v: View) {
        observer = v.viewTreeObserver
    }

    /**
     * Detaching ends the watch for good; a later reattach does not resume it.
     */
    override fun onViewDetachedFromWindow(v: View) {
        if (observer.isAlive) {
            observer.removeOnPreDrawListener(this)
        } else {
            // The stored observer is dead; use the view's current one.
            val currentObserver = view.viewTreeObserver
            currentObserver.removeOnPreDrawListener(this)
        }
        view.removeOnAttachStateChangeListener(this)
    }
}
