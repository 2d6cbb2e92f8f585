/*
 * Coroutine block that zeroes a BelreniaMediaPlayer's volume, taking a CoroutineScope. invoke
 * creates a fresh copy through create and runs it at once with Unit; there is no suspension point,
 * so a single call completes it and returns Unit.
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
 * Coroutine body that sets the belrenia player's volume to 0. Playback is left running, so only
 * the level changes.
 */
public final class ZeroVolumeAction extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final BelreniaMediaPlayer this$0;

    public ZeroVolumeAction(BelreniaMediaPlayer belreniaMediaPlayer, Continuation continuation) {
        super(2, continuation);
        this.this$0 = belreniaMediaPlayer;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // Each copy shares the same player, so every run silences that one player.
        return (Continuation) new ZeroVolumeAction(this.this$0, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((ZeroVolumeAction) (Object) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure in the resumed value is rethrown, leaving the volume unchanged.
        ResultKt.throwOnFailure(obj);
        // A later RestoreVolumeAction can bring back the stored smoothedVolume, since this does
        // not change it.
        this.this$0.setVolume(0.0f);
        return Unit.INSTANCE;
    }
}
