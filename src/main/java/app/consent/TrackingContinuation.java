/*
 * Holds onSignalsSettled's suspended state: the manager slot, the latest result and the label. On
 * resume it saves the result, sets label's sign bit and calls onSignalsSettled again with null and
 * itself.
 */
package app.consent;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** Continuation for [AdTrackingManager.onSignalsSettled]. */
public final class TrackingContinuation extends ContinuationImpl {
    public AdTrackingManager L$0;
    public Object result;
    public int label;
    public final AdTrackingManager this$0;

    public TrackingContinuation(AdTrackingManager adTrackingManager, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = adTrackingManager;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.onSignalsSettled(null, this);
    }
}
