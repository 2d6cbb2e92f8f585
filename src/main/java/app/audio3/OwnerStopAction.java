/*
 * Coroutine block that pauses a BeatEngine and then applies the engine's fadeProgress as its
 * volume. invoke runs a fresh copy from create at once; the body does not suspend and returns Unit
 * after both steps.
 */
package app.audio3;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class OwnerStopAction extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final BeatEngine this$0;

    public OwnerStopAction(BeatEngine beatEngine, Continuation continuation) {
        super(2, continuation);
        this.this$0 = beatEngine;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation) new OwnerStopAction(this.this$0, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((OwnerStopAction) (Object) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failed resumed value, so neither pause nor the volume change happens then.
        ResultKt.throwOnFailure(obj);
        // Pause runs first, so the volume is written to an already paused engine.
        this.this$0.pause();
        BeatEngine beatEngine = this.this$0;
        // fadeProgress is read when the block runs, not when it was created, and passed as a boxed
        // Float.
        beatEngine.setVolume(new Float(beatEngine.fadeProgress));
        return Unit.INSTANCE;
    }
}
