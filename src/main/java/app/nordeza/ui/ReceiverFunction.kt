package app.nordeza.ui

import G8.j0_2
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import app.home.model.MediaVolumeReading
import app.onboarding2.OnboardingSoundBed
import pairs.PathMessage
import app.proto.PathRequest
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.project.rbxproject.ui.fragments.CustomFragment
import kotlin.jvm.internal.FunctionReferenceImpl
import z0.F_2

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
    /**
     * Variant picks the body; casting the receiver or argument to the wrong type throws
     * ClassCastException.
     */
    override fun invoke(p1: Any?): Any? {
        when (variant) {
            // Variants 0, 3, 5, 6 and 7 share this body, a key test on the bound map.
            0 -> return (receiver as Map<String, *>).containsKey(p1 as String)
            1 -> { (receiver as j0_2).l(p1 as Throwable); return Unit }
            2 -> {
            val pixelsInto = (p1 as Number).toFloat()
            val fragment = receiver as CustomFragment
            // A null binding ends the call without animating.
            val binding = fragment.binding ?: return Unit
            val interpolator = AccelerateDecelerateInterpolator()
            (binding.labelTwo as FloatingActionButton).animate()
                .translationY(pixelsInto)
                .setDuration(300L)
                .setInterpolator(interpolator)
                .setListener(null)
                .start()
            val extraTexts = listOf(
                binding.buttonView as LinearLayout,
                binding.scrollView as LinearLayout,
                binding.guideView as LinearLayout
            )
            // With the menu open, the items follow the button with the same 300 ms animation;
            // closed, they jump straight to their offset.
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
                // Closed items sit fabTranslationDistance beyond the button's new offset, e.g. 120
                // + 40 = 160 px.
                val closedOffset = fragment.fabTranslationDistance + pixelsInto
                for (view in extraTexts) {
                    view.translationY = closedOffset
                }
            }
            return Unit
            }
            3 -> return (receiver as Map<String, *>).containsKey(p1 as String)
            4 -> {
            val message = p1 as PathMessage
            // The path gets a leading "/", so "a/b" becomes "/a/b".
            return PathRequest.newBuilder()
                .setPath("/" + message.path())
                .build()
            }
            5 -> return (receiver as Map<String, *>).containsKey(p1 as String)
            6 -> return (receiver as Map<String, *>).containsKey(p1 as String)
            7 -> return (receiver as Map<String, *>).containsKey(p1 as String)
            8 -> {
            val error = p1 as F_2
            OnboardingSoundBed.reportOnce(
                "[OnboardingSoundBed] player failed (${error.a()}); the sound stops",
                error,
                OnboardingSoundBed.firstFailureLogged
            )
            // After a player failure, the current session fades the sound out.
            OnboardingSoundBed.withSession("player error") { session -> session.executeFadeOut() }
            return Unit
            }
            9 -> {
            val error = p1 as F_2
            OnboardingSoundBed.reportOnce(
                "[OnboardingSoundBed] player error during release (${error.a()}, main thread blocked)",
                error,
                OnboardingSoundBed.initFlag
            )
            // A failure during release is only reported; nothing is faded.
            return Unit
            }
            else -> {
            val reading = p1 as MediaVolumeReading
            val collector = OnboardingSoundBed.snapshotCollector
            // Readings are recorded and described only while a snapshot collector is set;
            // otherwise they are dropped.
            if (collector != null) {
                collector.stats.record(reading)
                OnboardingSoundBed.describeVolumeReading(reading)
            }
            return Unit
            }
        }
    }

}
