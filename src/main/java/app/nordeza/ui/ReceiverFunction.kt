/*
 * Serves as one Function1 with several unrelated bodies chosen by variant, and each body casts the
 * bound receiver and the argument to the types it needs. Variants 0, 3, 5, 6 and 7 test a map key.
 * Variant 2 moves a floating action button and its menu rows. Variants 8 and 9 report
 * PlaybackException failures through OnboardingSoundBed. Any other value passes a
 * MediaVolumeReading to it. A receiver or argument of the wrong type throws ClassCastException.
 */
package app.nordeza.ui

import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import app.home.model.MediaVolumeReading
import app.onboarding2.OnboardingSoundBed
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.project.rbxproject.ui.fragments.CustomFragment
import com.project.rbxproject.ui.fragments.newBeatItem
import com.project.rbxproject.ui.fragments.newMixItem
import com.project.rbxproject.ui.fragments.addButton
import com.project.rbxproject.ui.fragments.newSessionItem
import kotlin.jvm.internal.FunctionReferenceImpl
import androidx.media3.common.PlaybackException
import android.os.SystemClock

/**
 * Bound function reference; [variant] selects which member of the bound
 * receiver is invoked.
 */
public class ReceiverFunction(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    @JvmField val variant: Int,
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (variant) {
            // The receiver is cast to Map<String, *> and p1 to String, so a non-String key throws
            // instead of returning false.
            0 -> return (receiver as Map<String, *>).containsKey(p1 as String)
            2 -> {
            val pixelsInto = (p1 as Number).toFloat()
            val fragment = receiver as CustomFragment
            // With no binding, nothing is animated and Unit is returned.
            val binding = fragment.binding ?: return Unit
            val interpolator = AccelerateDecelerateInterpolator()
            (binding.addButton as FloatingActionButton).animate()
                .translationY(pixelsInto)
                .setDuration(300L)
                .setInterpolator(interpolator)
                .setListener(null)
                .start()
            val extraTexts = listOf(
                binding.newBeatItem as LinearLayout,
                binding.newSessionItem as LinearLayout,
                binding.newMixItem as LinearLayout
            )
            // When the menu is open, the rows animate to the button's translationY with the same
            // 300 ms timing.
            if (fragment.fabMenuOpen) {
                for (view in extraTexts) {
                    view.animate()
                        .translationY(pixelsInto)
                        .setDuration(300L)
                        .setInterpolator(interpolator)
                        .setListener(null)
                        .start()
                }
            } else {
                // When the menu is closed, the rows jump without animation to the button's offset
                // plus fabTranslationDistance. For example, fabTranslationDistance 200 and
                // pixelsInto -50 give 150.
                val closedOffset = fragment.fabTranslationDistance + pixelsInto
                for (view in extraTexts) {
                    view.translationY = closedOffset
                }
            }
            return Unit
            }
            3 -> return (receiver as Map<String, *>).containsKey(p1 as String)
            5 -> return (receiver as Map<String, *>).containsKey(p1 as String)
            6 -> return (receiver as Map<String, *>).containsKey(p1 as String)
            7 -> return (receiver as Map<String, *>).containsKey(p1 as String)
            8 -> {
            val error = p1 as PlaybackException
            // The firstFailure state is passed so that reportOnce can decide whether this failure
            // gets reported.
            OnboardingSoundBed.reportOnce(
                "[OnboardingSoundBed] player failed (${error.errorCodeName}); the sound stops",
                error,
                OnboardingSoundBed.firstFailure
            )
            // The session passed to the withSession callback records the error at
            // SystemClock.elapsedRealtime(), a clock that keeps counting during deep sleep.
            OnboardingSoundBed.withSession("player error") { session -> session.onError(SystemClock.elapsedRealtime()) }
            return Unit
            }
            9 -> {
            // A release failure is only reported. No session is told about it.
            val error = p1 as PlaybackException
            OnboardingSoundBed.reportOnce(
                "[OnboardingSoundBed] player error during release (${error.errorCodeName}, main thread blocked)",
                error,
                OnboardingSoundBed.firstReleaseFailure
            )
            return Unit
            }
            else -> {
            // Any variant not listed above, 1 and 4 included, ends up here. The reading is dropped
            // when bedSource is null.
            val reading = p1 as MediaVolumeReading
            val collector = OnboardingSoundBed.bedSource
            if (collector != null) {
                collector.stats.onReading(reading)
                OnboardingSoundBed.describeVolumeReading(reading)
            }
            return Unit
            }
        }
    }

}
