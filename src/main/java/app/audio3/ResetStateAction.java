/*
 * Returns a SessionTransitionController to an idle state inside a coroutine. It stops and releases
 * both tone generators, zeroes the timing fields, cancels the progress job and empties the beat
 * collections. A finally block cancels and drops the transition job, so that step runs even when a
 * stop or release call throws part way through.
 */
package app.audio3;

import app.audio2.Binaural;
import app.audio2.IsochronicGenerator;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.coroutines.CoroutineJob;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ResetStateAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SessionTransitionController this$0;

    public ResetStateAction(SessionTransitionController sessionTransitionController, Continuation continuation) {
        super(2, continuation);
        this.this$0 = sessionTransitionController;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ResetStateAction(this.this$0, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((ResetStateAction) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        SessionTransitionController sessionTransitionController = this.this$0;
        try {
            // Each generator is stopped before it is released, and its field is then set to null.
            // After that, ApplyVolumeAction and MuteAction find no generator and skip it.
            Binaural binaural = sessionTransitionController.primaryFader;
            if (binaural != null) {
                binaural.stopPlayback();
                // The field is read again after stopPlayback and checked for null before release
                // is called.
                Binaural binaural2 = sessionTransitionController.primaryFader;
                if (binaural2 != null) {
                    binaural2.release();
                }
                sessionTransitionController.primaryFader = null;
            }
            IsochronicGenerator isochronicGenerator = sessionTransitionController.secondaryFader;
            if (isochronicGenerator != null) {
                isochronicGenerator.stopPlayback();
                IsochronicGenerator isochronicGenerator2 = sessionTransitionController.secondaryFader;
                if (isochronicGenerator2 != null) {
                    isochronicGenerator2.release();
                }
                sessionTransitionController.secondaryFader = null;
            }
            // Wall-clock start, position, resume time and paused position all return to 0 and
            // paused to false, so the next start begins from an empty timeline.
            sessionTransitionController.wallClockStartMs = 0L;
            sessionTransitionController.positionMs = 0L;
            sessionTransitionController.resumeTimeMs = 0L;
            sessionTransitionController.pausedPositionMs = 0L;
            sessionTransitionController.paused = false;
            CoroutineJob coroutineJob = sessionTransitionController.progressJob;
            if (coroutineJob != null) {
                // The progress job is cancelled with a null cause; its field is not cleared here.
                coroutineJob.cancel(null);
            }
            // Beat index, started flag, beat list and the three per-beat collections are reset
            // together, so index 0 never refers to beats from the previous session.
            sessionTransitionController.beatIndex = 0;
            sessionTransitionController.started = false;
            sessionTransitionController.beats = kotlin.collections.D_2.d;
            sessionTransitionController.beatDurations.clear();
            sessionTransitionController.beatStartTimes.clear();
            sessionTransitionController.beatTitles.clear();
            // durationMs holds a boxed Long, reset to 0, while totalDurationMs is a primitive
            // long.
            sessionTransitionController.durationMs = new Long(0L);
            sessionTransitionController.totalDurationMs = 0L;
            return Unit.INSTANCE;
        } finally {
            // Runs whether or not the body threw, so a failing stop or release still leaves no
            // transition job set.
            CoroutineJob coroutineJob2 = sessionTransitionController.transitionJob;
            if (coroutineJob2 != null) {
                coroutineJob2.cancel(null);
            }
            sessionTransitionController.transitionJob = null;
        }
    }
}
