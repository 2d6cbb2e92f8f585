/*
 * Marks the manager's readyPending flag, then starts AppsFlyer only when the current decision is a
 * Track and AppsFlyer is INITIALIZED, START_PENDING or STARTED. Every other case leaves a
 * breadcrumb naming the decision or state and returns Unit without starting anything.
 */
package app.consent;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.ResultKt;

public final class SessionReadyAction extends SuspendLambda implements Function1 {
    public final AdTrackingManager this$0;

    public SessionReadyAction(AdTrackingManager adTrackingManager, Continuation continuation) {
        super(1, continuation);
        this.this$0 = adTrackingManager;
    }

    public final Continuation create(Continuation continuation) {
        return new SessionReadyAction(this.this$0, continuation);
    }

    public final Object invoke(Object obj) {
        return ((SessionReadyAction) create((Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        AdTrackingManager adTrackingManager = this.this$0;
        // Set before any check, so the flag is true even when no start follows.
        adTrackingManager.readyPending = true;
        AdTrackingState adTrackingState = (AdTrackingState) adTrackingManager.stateHolder.getValue();
        TrackingDecision trackingDecision = adTrackingState.decision;
        AdTrackingHelper adTrackingHelper = adTrackingManager.log;
        if (!(trackingDecision instanceof Track)) {
            adTrackingHelper.leaveBreadcrumb("AppsFlyer session ready while not tracking (" + trackingDecision + "): no start", null);
            return Unit.INSTANCE;
        }
        AppsFlyerState appsFlyerState = adTrackingState.appsFlyer;
        // For example, a Track decision with AppsFlyer STOPPED only logs. STARTED is accepted as
        // well, so startAppsFlyer can be called again on an SDK that has already started.
        if (appsFlyerState != AppsFlyerState.INITIALIZED && appsFlyerState != AppsFlyerState.START_PENDING && appsFlyerState != AppsFlyerState.STARTED) {
            adTrackingHelper.leaveBreadcrumb("AppsFlyer session ready while " + appsFlyerState + ": no start", null);
            return Unit.INSTANCE;
        }
        adTrackingManager.startAppsFlyer((Track) trackingDecision);
        return Unit.INSTANCE;
    }
}
