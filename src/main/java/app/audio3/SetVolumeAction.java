/*
 * Coroutine block for one BelreniaMediaPlayer volume change, taking a CoroutineScope. invoke
 * builds a fresh copy with create and runs it at once with Unit; the body has no suspension point
 * and returns Unit after a single call.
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
 * Coroutine body that sets the belrenia player to a fixed volume. The volume is captured once
 * and passed on by create, so every copy applies the same level.
 */
public final class SetVolumeAction extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final BelreniaMediaPlayer this$0;
    /**
     * Set once in the constructor and never changed here.
     */
    public final float volume;

    public SetVolumeAction(BelreniaMediaPlayer belreniaMediaPlayer, float f3, Continuation continuation) {
        super(2, continuation);
        this.this$0 = belreniaMediaPlayer;
        this.volume = f3;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation) new SetVolumeAction(this.this$0, this.volume, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        // This instance is never run itself; each invoke runs a new copy.
        return ((SetVolumeAction) (Object) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure in the resumed value is rethrown, so the volume is only set on a normal start.
        ResultKt.throwOnFailure(obj);
        // Unlike RestoreVolumeAction, nothing is read from the player; the level comes from this
        // block alone.
        this.this$0.setVolume(this.volume);
        return Unit.INSTANCE;
    }
}
