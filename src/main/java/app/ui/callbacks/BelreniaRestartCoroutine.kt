/*
 * After a one-second wait, switches the play page to its restart state. It sets the first text,
 * fades in the restart card and the close icon, and eases the pulse circle's scale back to 1 over
 * one second. It stops early if the binding is gone by then.
 */
package app.ui.callbacks

import android.animation.ValueAnimator
import android.os.SystemClock
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import app.analytics.ScaleUpdateListener
import com.google.android.material.card.MaterialCardView
import com.project.rbxproject.ui.fragments.BelreniaPlayPageFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class BelreniaRestartCoroutine(private val fragment: BelreniaPlayPageFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(1000L)

        // The binding can be cleared while delay suspends, so it is read only afterward; null
        // means the view no longer exists.
        val binding = fragment._binding ?: return

        binding.firstText.setText(fragment.getString(2132017259))

        val restartButton = binding.seventhView as MaterialCardView
        BelreniaPlayPageFragment.fadeIn(fragment, restartButton)

        val xButton = binding.sixthView as ImageView
        BelreniaPlayPageFragment.fadeIn(fragment, xButton)

        fragment.circlePulseAnimation?.let {
            // The running pulse animator is cancelled first so that two animators don't write the
            // scale at once.
            it.animator?.cancel()

            val baseDuration = 1000L

            val outerWave = it

            SystemClock.elapsedRealtime()

            // The animation starts from the current scale, so a pulse stopped at 1.3 shrinks from
            // 1.3 to 1 rather than jumping.
            val animatorObj = ValueAnimator.ofFloat(outerWave.scale, 1f)

            animatorObj.apply {
                duration = baseDuration
                interpolator = LinearInterpolator()
                addUpdateListener(ScaleUpdateListener(outerWave, 1))
            }

            animatorObj.start()
            // Storing the new animator lets a later cancel reach it.
            outerWave.animator = animatorObj
        }
    }
}
