/*
 * Coroutine block that reapplies a BelreniaMediaPlayer's current smoothedVolume through its
 * setVolume method. invoke creates a new copy via create and runs it straight away with Unit;
 * nothing suspends, so one call finishes the work and returns Unit.
 */
package app.audio3;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body that reapplies the belrenia player's smoothedVolume.
 */
public final class RestoreVolumeAction extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final BelreniaMediaPlayer this$0;

    public RestoreVolumeAction(BelreniaMediaPlayer belreniaMediaPlayer, Continuation continuation) {
        super(2, continuation);
        this.this$0 = belreniaMediaPlayer;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // Each copy keeps the same player reference, so repeated runs restore that one player.
        return (Continuation) new RestoreVolumeAction(this.this$0, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((RestoreVolumeAction) (Object) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failed resumed value before the volume is touched.
        ResultKt.throwOnFailure(obj);
        BelreniaMediaPlayer belreniaMediaPlayer = this.this$0;
        // smoothedVolume is read at run time, not when the block was built, so the level applied
        // is whatever the player holds at that moment; e.g. after a MuteTrackAction set 0, this
        // puts the stored level back.
        belreniaMediaPlayer.setVolume(belreniaMediaPlayer.smoothedVolume);
        return Unit.INSTANCE;
    }
}
