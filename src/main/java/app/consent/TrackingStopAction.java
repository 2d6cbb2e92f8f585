/*
 * A one-argument suspend lambda that calls syncRevenueCatAttribution on its AdTrackingManager and
 * returns Unit, matching TrackingResumeAction's body. invoke builds a new instance for the given
 * continuation through create and runs it with Unit. A failed incoming result is rethrown by
 * throwOnFailure, so the sync is skipped then.
 */
package app.consent;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.ResultKt;

public final class TrackingStopAction extends SuspendLambda implements Function1 {
    public final AdTrackingManager this$0;

    public TrackingStopAction(AdTrackingManager adTrackingManager, Continuation continuation) {
        super(1, continuation);
        this.this$0 = adTrackingManager;
    }

    public final Continuation create(Continuation continuation) {
        return new TrackingStopAction(this.this$0, continuation);
    }

    public final Object invoke(Object obj) {
        return ((TrackingStopAction) create((Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        this.this$0.syncRevenueCatAttribution();
        return Unit.INSTANCE;
    }
}
