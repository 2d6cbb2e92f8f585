/*
 * Applies a captured float to a SessionTransitionController inside a coroutine: it calls setVolume
 * with the value, then stores the value as maxVolume. create copies the value, so every run uses
 * the same number.
 */
package app.audio3;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SetSpeedAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SessionTransitionController this$0;
    public final float value;

    public SetSpeedAction(SessionTransitionController sessionTransitionController, float value, Continuation continuation) {
        super(2, continuation);
        this.this$0 = sessionTransitionController;
        this.value = value;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SetSpeedAction(this.this$0, this.value, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((SetSpeedAction) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // setVolume runs before maxVolume is updated, so during that call maxVolume still holds
        // the previous value.
        this.this$0.setVolume(this.value);
        this.this$0.maxVolume = this.value;
        return Unit.INSTANCE;
    }
}
