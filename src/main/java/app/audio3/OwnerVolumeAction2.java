/*
 * Coroutine block that applies a fixed volume to a BeatEngine, with the same body as
 * OwnerVolumeAction. The level is captured at construction and passed on by create; invoke runs a
 * fresh copy at once and returns Unit without suspending.
 */
package app.audio3;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class OwnerVolumeAction2 extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final BeatEngine this$0;
    /**
     * Fixed at construction, so every run and every copy applies this same value.
     */
    public final float volume;

    public OwnerVolumeAction2(BeatEngine beatEngine, float f3, Continuation continuation) {
        super(2, continuation);
        this.this$0 = beatEngine;
        this.volume = f3;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // The copy carries the engine and level forward unchanged.
        return (Continuation) new OwnerVolumeAction2(this.this$0, this.volume, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((OwnerVolumeAction2) (Object) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failed resumed value before setVolume can run.
        ResultKt.throwOnFailure(obj);
        // Boxed to Float to match what setVolume is given.
        this.this$0.setVolume(new Float(this.volume));
        return Unit.INSTANCE;
    }
}
