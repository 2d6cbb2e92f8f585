/*
 * Handles a successful AppsFlyer start. It clears startRequested, then reads one state snapshot.
 * Only when the decision is still a Track and AppsFlyer is not STOPPED does it move the state to
 * STARTED, report STARTED and sync RevenueCat attribution. In every other case the state is left
 * as it is and the outcome is STARTED_AFTER_TRACKING_OFF.
 */
package app.consent;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.ResultKt;

public final class StartSucceededAction extends SuspendLambda implements Function1 {
    public final AdTrackingManager this$0;

    public StartSucceededAction(AdTrackingManager adTrackingManager, Continuation continuation) {
        super(1, continuation);
        this.this$0 = adTrackingManager;
    }

    public final Continuation create(Continuation continuation) {
        return new StartSucceededAction(this.this$0, continuation);
    }

    public final Object invoke(Object obj) {
        return ((StartSucceededAction) create((Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        AdTrackingManager adTrackingManager = this.this$0;
        // Cleared before any check, so it is false after every path through this method.
        adTrackingManager.startRequested = false;
        AdTrackingState adTrackingState = (AdTrackingState) adTrackingManager.stateHolder.getValue();
        if (adTrackingState.decision instanceof Track) {
            AppsFlyerState appsFlyerState = adTrackingState.appsFlyer;
            AppsFlyerState stoppedState = AppsFlyerState.STOPPED;
            AdTrackingHelper adTrackingHelper = adTrackingManager.log;
            if (appsFlyerState != stoppedState) {
                // The state becomes STARTED before the outcome is reported and the attribution
                // sync begins.
                adTrackingManager.setAppsFlyerState(AppsFlyerState.STARTED);
                adTrackingHelper.leaveBreadcrumb("AppsFlyer started", null);
                adTrackingManager.reportStartOutcome(StartOutcome.STARTED, null);
                adTrackingManager.syncRevenueCatAttribution();
                return Unit.INSTANCE;
            }
            adTrackingHelper.leaveBreadcrumb("AppsFlyer start succeeded after tracking was switched off; it stays stopped", null);
            adTrackingManager.reportStartOutcome(StartOutcome.STARTED_AFTER_TRACKING_OFF, null);
            return Unit.INSTANCE;
        }
        // Reached when the decision is not a Track, for example a DontTrack. It logs and reports
        // exactly as the STOPPED case above and leaves the state unchanged.
        adTrackingManager.log.leaveBreadcrumb("AppsFlyer start succeeded after tracking was switched off; it stays stopped", null);
        adTrackingManager.reportStartOutcome(StartOutcome.STARTED_AFTER_TRACKING_OFF, null);
        return Unit.INSTANCE;
    }
}
