// Members and kinds of app.ui.motion.AnimatorListener (the R8-merged bag in src/main/java/app/ui/motion/AnimatorListener.kt)
// kept here, out of the build: no project code builds these kinds (the app builds 5, CustomCreationLoadLambda's toggle
// thumb, and 13, AutoScrollPagerCoroutine's pager; 2 and 6 stay in the class). They are merged copies of library
// internals: Material's side-sheet, bottom-sheet, hide-on-scroll and expandable-transformation behaviours (0, 4, 9,
// 10, 12, reading their R8-named fields), appcompat's ActionBarOverlayLayout (14), an expansion, a transition, an
// animated-vector and a view-animation callback (1, 7, 8, 11, under packages that exist nowhere) and a progress and a
// billing animator that exist nowhere (15, else). Kind 3 (ViewFadeAnimations' fade end) reads its private interpolator;
// it lives on as app.ui.motion.ViewAnimatorListener. Move them back, with these imports, when their types exist.
package app.ui.motion

import app.billing2.BillingAnimator
import app.nordeza.ui.ViewFadeAnimations
import app.nordeza.ui.ViewFadeState
import app.ui.callbacks.ProgressAnimator
import androidx.appcompat.widget.ActionBarOverlayLayout
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior
import com.google.android.material.behavior.HideViewOnScrollBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.transformation.ExpandableTransformationBehavior
import expansion.ExpansionHolder
import graphics.DrawableCallback
import transition.TransitionRunner
import vector.AnimatedVector
import viewanim.Callback2
import java.util.ArrayList

    constructor(callback: Callback2, view: View) : this(7, callback)

// override fun onAnimationCancel(animation: Animator) { when (kind) {
            7 -> {
                (owner as Callback2).onCancel()
            }
            // Same reset as on end, so the state is cleared however the animation stops.
            14 -> {
                val layout = owner as ActionBarOverlayLayout
                layout.Q = null
                layout.D = false
            }

// override fun onAnimationEnd(animation: Animator) { when (kind) {
            0 -> {
                val behavior = (owner as SideSheetBehavior<*>)
                behavior.x(5)

                if (behavior.p != null && behavior.p?.get() != null) {
                    behavior.p?.get()?.requestLayout()
                }
            }
            1 -> {
                val holder = owner as ExpansionHolder
                holder.resetState()
                // State is reset before the follow-up animator starts, so it begins from the reset
                // state.
                holder.followUpAnimator.start()
            }
            3 -> {
                val state = owner as ViewFadeState
                val view = state.view

                // The tag is cleared only while it still holds this state, so a newer fade that
                // replaced it keeps its tag.
                if (view.getTag(2131362249) === state) {
                    view.setTag(2131362249, null)
                }

                // A cancelled fade leaves the view as it is; a finished one restores alpha and
                // scale to 1 and sets visibility from state.visible.
                if (!state.cancelled) {
                    val interpolator = ViewFadeAnimations.accelerateInterpolator
                    view.alpha = 1f
                    view.scaleX = 1f
                    view.scaleY = 1f
                    view.visibility = if (state.visible) View.VISIBLE else View.GONE
                }
            }
            4 -> {
                val behavior = owner as ExpandableTransformationBehavior
                behavior.b = null
            }
            7 -> {
                (owner as Callback2).onEnd()
            }
            8 -> {
                val runner = owner as TransitionRunner
                runner.finish()
                // Removes itself so this runner is not finished again if the animator is reused.
                animation.removeListener(this)
            }
            9 -> {
                val behavior = owner as HideBottomViewOnScrollBehavior<*>
                behavior.k = null
            }
            10 -> {
                val behavior = owner as HideViewOnScrollBehavior<*>
                behavior.k = null
            }
            11 -> {
                val drawable = owner as AnimatedVector
                // The list is copied so callbacks that add or remove callbacks during dispatch do
                // not disturb the loop.
                val callbacks = ArrayList(drawable.callbacks)

                for (i in callbacks.indices) {
                    val callback = callbacks[i] as DrawableCallback
                    callback.onAnimationEnd(drawable)
                }
            }
            12 -> {
                val behavior = owner as BottomSheetBehavior<*>
                behavior.M(5)

                if (behavior.W != null && behavior.W?.get() != null) {
                    behavior.W?.get()?.requestLayout()
                }
            }
            14 -> {
                val layout = owner as ActionBarOverlayLayout
                layout.Q = null
                layout.D = false
            }
            15 -> {
                val animator = owner as ProgressAnimator
                // Returns to state 0 and drops the animator reference set in onAnimationStart.
                animator.state = 0
                animator.activeAnimator = null
            }
            else -> {
                val animator = owner as BillingAnimator
                val view = animator.targetView
                // Translation and offset both return to 0 when the animation ends.
                view.translationY = 0f
                animator.applyOffset(0f)
            }

// override fun onAnimationStart(animation: Animator) { when (kind) {
            7 -> {
                (owner as Callback2).onStart()
            }
            11 -> {
                val drawable = owner as AnimatedVector
                val callbacks = ArrayList(drawable.callbacks)

                for (i in callbacks.indices) {
                    val callback = callbacks[i] as DrawableCallback
                    callback.onAnimationStart(drawable)
                }
            }
            15 -> {
                val animator = owner as ProgressAnimator
                animator.stateListener.onStateChanged(0, false)
                animator.state = 2
                // Kept until onAnimationEnd clears it, together with state.
                animator.activeAnimator = animation
            }
