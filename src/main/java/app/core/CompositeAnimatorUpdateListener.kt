/*
 * A single animator update listener whose behaviour is chosen by kind, with two untyped fields
 * whose meaning depends on that kind. Kind 0 counts frames in an IntRef and reads the animated
 * value and the view's state on every fifth frame. Kind 1 passes the animated float to a
 * FloatValueDrawable, and to R_3 when R_3 is one. It then throws if iterating L or M yields any
 * element. Any other kind advances a LevelAnimator and invalidates the drawable when the animator
 * reports a change.
 */
package app.core

import android.animation.ValueAnimator
import android.view.View
import app.drawable.FloatValueDrawable
import app.errors.IteratorErrors
import app.indicator.LevelAnimator
import app.indicator.LevelDrawable
import com.google.android.material.appbar.AppBarLayout
import java.util.Objects
import kotlin.jvm.internal.Ref

class CompositeAnimatorUpdateListener : ValueAnimator.AnimatorUpdateListener {
    val kind: Int
    val first: Any
    val second: Any

    /**
     * This constructor always sets kind 0, with the counter stored in first and the view in
     * second.
     */
    constructor(owner: Ref.IntRef, logIntermediateValues: Boolean, view: View) {
        this.kind = 0
        this.first = owner
        this.second = view
    }

    /**
     * first and second must match the types that onAnimationUpdate casts to for the given kind, or
     * every update throws ClassCastException.
     */
    constructor(first: Any, kind: Int, second: Any) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            0 -> {
                val owner = first as Ref.IntRef
                val view = second as View
                owner.element++

                // Samples every fifth frame
                if (owner.element % 5 == 0) {
                    val value = animation.animatedValue
                    view.alpha
                    view.translationX
                    Objects.toString(value)
                }
            }

            1 -> {
                val abl = first as AppBarLayout
                // This branch requires the animator to produce Float values, for example one
                // created with ValueAnimator.ofFloat.
                val val1 = animation.animatedValue as Float
                (second as FloatValueDrawable).applyValue(val1)
                val mw = abl.R_3
                if (mw is FloatValueDrawable) mw.applyValue(val1)
                val callbacks = abl.L.iterator()
                if (callbacks.hasNext()) throw IteratorErrors.failOnNext(callbacks)
                val liveRegionListeners = abl.M.iterator()
                if (liveRegionListeners.hasNext()) throw IteratorErrors.failOnNext(liveRegionListeners)
            }

            else -> {
                val drawable = first as LevelDrawable
                val listener = second as LevelAnimator
                val changed = listener.update(true)
                val numLevels = listener.levelCount
                // Nothing is redrawn when the level count is zero or the drawable is not visible.
                if (changed && numLevels != 0) {
                    if (drawable.isVisible) {
                        drawable.invalidateSelf()
                    }
                }
            }
        }
    }
}
