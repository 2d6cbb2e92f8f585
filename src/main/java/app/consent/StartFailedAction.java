/*
 * Handles a failed AppsFlyer start, given its error code and message. It clears startRequested in
 * both branches and then splits on the code. Codes in ExcludedCodes.excludedCodes count as not
 * completed and leave only a breadcrumb. Any other code is passed to reportErrorOnce as an error
 * and recorded as FAILED.
 */
package app.consent;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.ResultKt;
import pairs.ExceptionUtils;

public final class StartFailedAction extends SuspendLambda implements Function1 {
    public final AdTrackingManager this$0;
    public final int $code;
    public final String $message;

    public StartFailedAction(AdTrackingManager adTrackingManager, int code, String message, Continuation continuation) {
        super(1, continuation);
        this.this$0 = adTrackingManager;
        this.$code = code;
        this.$message = message;
    }

    public final Continuation create(Continuation continuation) {
        return new StartFailedAction(this.this$0, this.$code, this.$message, continuation);
    }

    public final Object invoke(Object obj) {
        return ((StartFailedAction) create((Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        AdTrackingManager adTrackingManager = this.this$0;
        adTrackingManager.startRequested = false;
        int code = this.$code;
        // Membership decides the branch: a listed code gives NOT_COMPLETED and any other code
        // gives FAILED, and both branches pass the code on to reportStartOutcome.
        boolean contains = ExcludedCodes.excludedCodes.contains(Integer.valueOf(code));
        AdTrackingHelper adTrackingHelper = adTrackingManager.log;
        if (!contains) {
            // The text combines the fixed prefix, the code and $message, and the manager's
            // errorReported flag is handed to reportErrorOnce with it.
            adTrackingHelper.reportErrorOnce(ExceptionUtils.stringBuilderOf("AppsFlyer start failed: ", code, " ").append(this.$message).toString(), null, adTrackingManager.errorReported);
            adTrackingManager.reportStartOutcome(StartOutcome.FAILED, Integer.valueOf(code));
            return Unit.INSTANCE;
        }
        adTrackingHelper.leaveBreadcrumb("AppsFlyer start not completed (code " + code + ": offline, timeout or stopped)", null);
        adTrackingManager.reportStartOutcome(StartOutcome.NOT_COMPLETED, Integer.valueOf(code));
        return Unit.INSTANCE;
    }
}
