package app.ui.motion

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import app.nordeza.ui.ViewFadeState
import com.project.rbxproject.R

/**
 * The fade listener of ViewFadeAnimations (kind 3 of the merged AnimatorListener): when the fade
 * ends it drops the view's fade-state tag and, unless a newer fade superseded it, settles alpha,
 * scale and visibility.
 */
class ViewAnimatorListener(
    val kind: Int,
    val owner: Any?,
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        val state = owner as ViewFadeState
        val view = state.view
        // The tag is cleared only while it still holds this state, so a newer fade that
        // replaced it keeps its tag.
        if (view.getTag(R.id.tag_view_fade_state) === state) {
            view.setTag(R.id.tag_view_fade_state, null)
        }
        if (!state.cancelled) {
            view.alpha = 1f
            view.scaleX = 1f
            view.scaleY = 1f
            view.visibility = if (state.visible) View.VISIBLE else View.GONE
        }
    }
}
