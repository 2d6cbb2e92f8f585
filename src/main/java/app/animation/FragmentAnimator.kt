package app.animation

import android.animation.Animator
import android.animation.AnimatorInflater
import androidx.fragment.app.Fragment

/**
 * The animator a fragment transition names, when the id is an animator resource; null otherwise,
 * so the fragment falls back to its default transition.
 */
fun createFragmentAnimator(nextAnim: Int, fragment: Fragment): Animator? {
    if (nextAnim == 0) return null
    val context = fragment.context ?: return null
    val type = runCatching { context.resources.getResourceTypeName(nextAnim) }.getOrNull()
    return if (type == "animator") AnimatorInflater.loadAnimator(context, nextAnim) else null
}
