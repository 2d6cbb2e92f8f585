package app.nordeza.ui

import android.animation.ValueAnimator
import android.view.View

/** Per-view animation bookkeeping; kept in [R.id.tag_view_fade_state]. */
class ViewFadeState(
        val view: View,
        /** The target state this animation is heading toward. */
        val visible: Boolean,
    ) {
        /**
         * Runs from 0 to 1. Every animated call builds a fresh state, so an animator is never
         * restarted.
         */
        val animator: ValueAnimator =
            ValueAnimator.ofFloat(0f, 1f)

        /** Set once a newer hide/show supersedes this state. */
        var cancelled: Boolean = false
    }
