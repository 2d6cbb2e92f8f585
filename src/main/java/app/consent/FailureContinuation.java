/*
 * Saves runAdTrackingTask's progress between suspensions: the manager, a String slot, the latest
 * result and the label. On resume it stores the result, sets label's sign bit and calls the static
 * runAdTrackingTask with null arguments and itself.
 */
package app.consent;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** Continuation for [AdTrackingManager.runAdTrackingTask]. */
public final class FailureContinuation extends ContinuationImpl {
    public AdTrackingManager L$0;
    public String L$1;
    public Object result;
    public int label;
    public final AdTrackingManager this$0;

    public FailureContinuation(AdTrackingManager adTrackingManager, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = adTrackingManager;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return AdTrackingManager.runAdTrackingTask(this.this$0, null, null, this);
    }
}
