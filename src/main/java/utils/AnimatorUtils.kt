package utils

import android.animation.Animator
import androidx.fragment.app.Fragment
import app.animation.createFragmentAnimator

/** The fragment-animator loader under the name the guides screen uses. */
object AnimatorUtils {
    @JvmStatic
    fun loadAnimator(nextAnim: Int, fragment: Fragment): Animator? = createFragmentAnimator(nextAnim, fragment)
}
