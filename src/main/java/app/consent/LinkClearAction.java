/*
 * Finishes a RevenueCat attribute sync for the AppsFlyer link, given whether the sync succeeded. A
 * failure leaves the stored link state alone and only leaves a breadcrumb. A success moves the
 * stored state from LinkPending to LinkCleared, but only while it is still LinkPending, so a state
 * that changed while the sync ran is not overwritten.
 */
package app.consent;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.ResultKt;

public final class LinkClearAction extends SuspendLambda implements Function1 {
    public final AdTrackingManager this$0;
    public final boolean $success;

    public LinkClearAction(AdTrackingManager adTrackingManager, boolean success, Continuation continuation) {
        super(1, continuation);
        this.this$0 = adTrackingManager;
        this.$success = success;
    }

    public final Continuation create(Continuation continuation) {
        return new LinkClearAction(this.this$0, this.$success, continuation);
    }

    public final Object invoke(Object obj) {
        return ((LinkClearAction) create((Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        AdTrackingManager adTrackingManager = this.this$0;
        AdTrackingHelper adTrackingHelper = adTrackingManager.log;
        boolean success = this.$success;
        // With success false nothing is written, so the stored state keeps whatever value it had.
        if (!success) {
            adTrackingHelper.leaveBreadcrumb("RevenueCat attribute sync failed; the clear stays pending and is retried after the next login", null);
            return Unit.INSTANCE;
        }
        AdTrackingStorage adTrackingStorage = adTrackingManager.choiceStore;
        // Checks and then sets the stored state: pending becomes cleared, and any other value is
        // kept and only logged.
        if (adTrackingStorage.getRevenueCatLinkState().equals(LinkPending.INSTANCE)) {
            adTrackingStorage.setRevenueCatLinkState(LinkCleared.INSTANCE);
            adTrackingHelper.leaveBreadcrumb("RevenueCat AppsFlyer link cleared", null);
            return Unit.INSTANCE;
        }
        adTrackingHelper.leaveBreadcrumb("RevenueCat attribute sync finished; the link state moved on meanwhile", null);
        return Unit.INSTANCE;
    }
}
