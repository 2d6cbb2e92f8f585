/*
 * A two-argument suspend lambda, taking a coroutine scope and a continuation, that calls
 * initializeAppsFlyer with the label "mid-session" and returns that call's result as its own.
 * invoke casts its arguments, builds a new instance through create and runs it with Unit. The
 * scope argument is not kept, because create drops it.
 */
package app.consent;

import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;

public final class MidSessionAction extends SuspendLambda implements Function2 {
    public final AdTrackingManager this$0;

    public MidSessionAction(AdTrackingManager adTrackingManager, Continuation continuation) {
        super(2, continuation);
        this.this$0 = adTrackingManager;
    }

    public final Continuation create(Object obj, Continuation continuation) {
        return new MidSessionAction(this.this$0, continuation);
    }

    public final Object invoke(Object obj, Object obj2) {
        return ((MidSessionAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        return this.this$0.initializeAppsFlyer("mid-session");
    }
}
