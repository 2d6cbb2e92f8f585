package app.nordeza.ui

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.PathInterpolator
import app.ui.motion.ViewAnimatorListener
import com.project.rbxproject.R

/**
 * Fade + scale show/hide animations for views.
 *
 * Showing fades in (from 0.92 scale when the view was not visible) over 200ms, after a 100ms
 * delay when starting from hidden, with a decelerating curve; hiding fades out over 150ms with
 * an accelerating curve. All hide/show paths route through [setVisible]/[hide].
 */
object ViewFadeAnimations {
    private val decelerateInterpolator: PathInterpolator = PathInterpolator(0f, 0f, 0f, 1f)
    private val accelerateInterpolator: PathInterpolator =
        PathInterpolator(0.3f, 0f, 1f, 1f)

    /**
     * Sets [view]'s visibility, animated when [animated] is set and animators are enabled.
     * If an animated call finds the view already animating toward [visible], it is ignored
     * (no restart); otherwise the running animation is cancelled and the new one starts from
     * the current alpha/scale.
     */
    fun setVisible(view: View, visible: Boolean, animated: Boolean) {
        val existing: ViewFadeState? = view.getTag(R.id.tag_view_fade_state) as? ViewFadeState
        if (existing != null) {
            // Only an animated call in the same direction is skipped. A non-animated call always
            // cancels and snaps.
            if (animated && existing.visible == visible) {
                // Already animating toward the requested state — no restart.
                return
            }
            // The flag is set before cancel() so that the listeners cancel() notifies already see
            // this state as superseded.
            existing.cancelled = true
            existing.animator.cancel()
        }
        // This applies only when nothing was animating. An interrupted fade leaves the view at
        // partial alpha, so it is animated rather than snapped.
        val alreadyInState = existing == null &&
            (visible == (view.getVisibility() == View.VISIBLE))
        if (!animated || alreadyInState || !ValueAnimator.areAnimatorsEnabled()) {
            view.alpha = 1f
            view.scaleX = 1f
            view.scaleY = 1f
            view.setVisibility(if (visible) View.VISIBLE else View.GONE)
            return
        }
        val state = ViewFadeState(view, visible)
        val fromVisible = visible && view.getVisibility() != View.VISIBLE
        if (fromVisible) {
            // Starting from nothing: visible immediately at 0 alpha / 0.92 scale.
            view.alpha = 0f
            view.scaleX = START_SCALE
            view.scaleY = START_SCALE
            view.setVisibility(View.VISIBLE)
        }
        // These are read after the from-hidden setup. A view shown from GONE starts at 0 alpha and
        // 0.92 scale, and an interrupted one continues from where it stopped. For example, hiding
        // at alpha 0.6 fades from 0.6 to 0 over 150ms.
        val fromAlpha = view.alpha
        val fromScale = view.scaleX
        val toAlpha = if (visible) 1f else 0f
        // Hiding only fades and keeps the current scale.
        val toScale = if (visible) 1f else fromScale
        val duration = if (visible) INTRO_DURATION_MS else OUTRO_DURATION_MS
        val delay = if (fromVisible) INTRO_START_DELAY_MS else 0L
        val animator = state.animator
        animator.setDuration(duration)
        animator.startDelay = delay
        animator.interpolator = if (visible) decelerateInterpolator else accelerateInterpolator
        animator.addUpdateListener(FadeScaleUpdateListener(state, fromAlpha, toAlpha, fromScale, toScale))
        animator.addListener(ViewAnimatorListener(3, state))
        // The tag is set before start() so that setVisible and isFading see this state
        // immediately.
        view.setTag(R.id.tag_view_fade_state, state)
        animator.start()
    }

    /** Fades [view] out to GONE, or sets it GONE instantly. */
    fun hide(view: View, animated: Boolean) {
        setVisible(view, false, animated)
    }

    /** Ends any running fade and leaves the view at its settled alpha/scale. */
    fun cancelFade(view: View) {
        val state: ViewFadeState? =
            view.getTag(R.id.tag_view_fade_state) as? ViewFadeState
        state?.animator?.end()
    }

    /** Whether a fade animation is currently running on [view]. */
    fun isFading(view: View): Boolean {
        return view.getTag(R.id.tag_view_fade_state) is ViewFadeState
    }

    private const val INTRO_DURATION_MS: Long = 200

    private const val INTRO_START_DELAY_MS: Long = 100

    private const val OUTRO_DURATION_MS: Long = 150

    private const val START_SCALE = 0.92f
}
