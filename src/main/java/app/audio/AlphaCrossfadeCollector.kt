/*
 * Serves as a flow collector in one of two roles, fixed by which constructor runs. Kind 0 turns
 * each emitted playing state into a saved flag, sets the save icon's description and fades the
 * save and share icons against each other. Kind 1 runs each value through a LatestTransformFlow
 * into another collector. Both kinds keep state between emissions in scopeHolder.d.
 */
package app.audio

import android.animation.ObjectAnimator
import android.view.View
import android.widget.ImageView
import app.audio3.PlayingMix
import app.flow.LatestTransformFlow
import app.flow.ScopedChildCancelledException
import kotlin.jvm.internal.H_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * One collector, two jobs:
 *  - kind 0: crossfades the save and share icons when the save state flips.
 *  - kind 1: cancels the previous child job and launches a new one for each value.
 */
class AlphaCrossfadeCollector : FlowCollector<Any?> {
    /**
     * Set only by the constructor and read by emit to pick a branch; first, second and third hold
     * different types per kind and are cast back there, so wrong constructor arguments fail only
     * when a value arrives.
     */
    val kind: Int
    val first: Any
    val second: Any
    /**
     * Its d field holds the last saved flag for kind 0 and the running child Job for kind 1.
     */
    val scopeHolder: H_2
    val third: Any

    constructor(
        saveIcon: ImageView,
        handler: MixActionsHandler,
        scopeHolder: H_2,
        shareIcon: ImageView,
    ) {
        kind = 0
        first = saveIcon
        second = handler
        this.scopeHolder = scopeHolder
        third = shareIcon
    }

    constructor(
        scopeHolder: H_2,
        coroutineScope: CoroutineScope,
        script: LatestTransformFlow,
        loaded: FlowCollector<Any?>,
    ) {
        kind = 1
        this.scopeHolder = scopeHolder
        first = coroutineScope
        third = script
        second = loaded
    }

    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                // Any value that is not a PlayingMix counts as not saved, so null gives false.
                val isSaved = value is PlayingMix && !value.activateAllPlayers
                (second as MixActionsHandler).activity.getString(
                    if (isSaved) 2132017304 else 2132017319,
                ).let { (first as ImageView).contentDescription = it }
                val saveIcon = first as ImageView
                val shareIcon = third as ImageView
                // A null here means no earlier emission, so the first value sets both alphas at
                // once without animating.
                val prev = scopeHolder.d
                when {
                    prev == null -> {
                        saveIcon.alpha = if (isSaved) 0f else 1f
                        shareIcon.alpha = if (!isSaved) 0f else 1f
                    }
                    // An equal value in a row changes nothing, so repeated emissions never restart
                    // the fades.
                    prev != isSaved -> {
                        // The visible icon fades out while the other one fades in
                        val out = if (isSaved) saveIcon else shareIcon
                        val inView = if (isSaved) shareIcon else saveIcon
                        // Starting from the current alpha rather than a fixed one keeps a fade
                        // from jumping when it begins mid-way.
                        ObjectAnimator.ofFloat(out, View.ALPHA, out.alpha, 0f).setDuration(500).start()
                        ObjectAnimator.ofFloat(inView, View.ALPHA, inView.alpha, 1f).setDuration(500).start()
                    }
                }
                scopeHolder.d = isSaved
            }
            else -> {
                (scopeHolder.d as Job?)?.also {
                    it.cancel(ScopedChildCancelledException("Child of the scoped flow was cancelled"))
                    // Waiting for the old child to end before launching means two transforms never
                    // run together.
                    it.join()
                }
                val scriptFlow = third as LatestTransformFlow
                @Suppress("UNCHECKED_CAST")
                val loadedSink = second as FlowCollector<Any?>
                // UNDISPATCHED runs the child on this thread up to its first suspension; the Job
                // is stored so the next value can cancel it.
                scopeHolder.d = (first as CoroutineScope).launch(start = CoroutineStart.UNDISPATCHED) {
                    scriptFlow.transform(loadedSink, value)
                }
            }
        }
    }
}
