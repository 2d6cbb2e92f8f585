/*
 * After suspending for 2000 ms, starts an 800 ms transition on the overlay view's background when
 * that background is a TransitionDrawable. A null binding or any other kind of background leaves
 * the view unchanged.
 */
package app.ui.callbacks

import android.graphics.drawable.TransitionDrawable
import android.widget.ImageView
import com.project.rbxproject.ui.fragments.OnBecomePremiumFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class PremiumTransitionLambda(
    private val fragment: OnBecomePremiumFragment,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(2000)
        val background = fragment.binding?.let { (it.overlayView as ImageView).background }
        val overlay = background as? TransitionDrawable
        overlay?.startTransition(800)
    }
}
