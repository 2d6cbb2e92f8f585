/*
 * A one-argument suspend lambda that calls startInstallReferrerRead on its AdTrackingManager and
 * returns Unit. invoke makes a new instance bound to the given continuation through create and
 * runs it with Unit. throwOnFailure rethrows if the incoming result is a failure, so no read
 * starts in that case.
 */
package app.consent;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.ResultKt;

public final class TrackingOffAction extends SuspendLambda implements Function1 {
    public final AdTrackingManager this$0;

    public TrackingOffAction(AdTrackingManager adTrackingManager, Continuation continuation) {
        super(1, continuation);
        this.this$0 = adTrackingManager;
    }

    public final Continuation create(Continuation continuation) {
        return new TrackingOffAction(this.this$0, continuation);
    }

    public final Object invoke(Object obj) {
        return ((TrackingOffAction) create((Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        this.this$0.startInstallReferrerRead();
        return Unit.INSTANCE;
    }
}
