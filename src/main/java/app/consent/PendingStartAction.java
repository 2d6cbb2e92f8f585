/*
 * Completes an AppsFlyer start that was left pending. It reads the manager's current state once.
 * It starts AppsFlyer only if the AppsFlyer state is START_PENDING and the tracking decision is a
 * Track, logging a breadcrumb first. In every other case it does nothing and returns Unit.
 */
package app.consent;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.ResultKt;

public final class PendingStartAction extends SuspendLambda implements Function1<Object, Object> {
    public final AdTrackingManager this$0;

    public PendingStartAction(AdTrackingManager adTrackingManager, Continuation continuation) {
        super(1, continuation);
        this.this$0 = adTrackingManager;
    }

    /**
     * Leaves the continuation null; invoke later makes a copy bound to a real continuation through
     * create.
     */
    public PendingStartAction(AdTrackingManager adTrackingManager) {
        this(adTrackingManager, null);
    }

    public final Continuation create(Continuation continuation) {
        return new PendingStartAction(this.this$0, continuation);
    }

    public final Object invoke(Object obj) {
        return ((PendingStartAction) create((Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        AdTrackingManager adTrackingManager = this.this$0;
        AdTrackingState adTrackingState = (AdTrackingState) adTrackingManager.stateHolder.getValue();
        TrackingDecision trackingDecision = adTrackingState.decision;
        // Both checks read the same state snapshot. For example, START_PENDING with a DontTrack
        // decision, or a Track decision with the state already STARTED, skips the start.
        if (adTrackingState.appsFlyer == AppsFlyerState.START_PENDING && (trackingDecision instanceof Track)) {
            adTrackingManager.log.leaveBreadcrumb("AppsFlyer pending start runs on app foreground", null);
            adTrackingManager.startAppsFlyer((Track) trackingDecision);
        }
        return Unit.INSTANCE;
    }
}
