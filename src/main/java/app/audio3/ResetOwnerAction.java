/*
 * Coroutine block that calls stop on a SessionTransitionController. invoke builds a fresh copy
 * through create and runs it at once with Unit; the body has no suspension point, so it completes
 * in one call and returns Unit.
 */
package app.audio3;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ResetOwnerAction extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final SessionTransitionController this$0;

    public ResetOwnerAction(SessionTransitionController sessionTransitionController, Continuation continuation) {
        super(2, continuation);
        this.this$0 = sessionTransitionController;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // The copy shares the same controller, so every run stops that one controller.
        return (Continuation) new ResetOwnerAction(this.this$0, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((ResetOwnerAction) (Object) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure carried in the resumed value is rethrown, and stop is then not called.
        ResultKt.throwOnFailure(obj);
        // Everything stop does is left to the controller; this block adds no other step.
        this.this$0.stop();
        return Unit.INSTANCE;
    }
}
