package animations

import android.animation.Animator
import androidx.fragment.app.Fragment
import app.animation.createFragmentAnimator

/** The fragment-animator loader under the name its callers use. */
object FragmentAnimators {
    @JvmStatic
    fun createAnimator(nextAnim: Int, fragment: Fragment): Animator? = createFragmentAnimator(nextAnim, fragment)

    @JvmStatic
    fun loadAnimator(nextAnim: Int, fragment: Fragment): Animator? = createFragmentAnimator(nextAnim, fragment)
}
