/*
 * Keeps applyAppsFlyerDecision's suspended state: the manager slot, the last result and the label.
 * When resumed it saves the result, sets label's sign bit and calls applyAppsFlyerDecision again
 * with a null argument and itself.
 */
package app.consent;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** Continuation for [AdTrackingManager.applyAppsFlyerDecision]. */
public final class GateContinuation extends ContinuationImpl {
    public AdTrackingManager L$0;
    public Object result;
    public int label;
    public final AdTrackingManager this$0;

    public GateContinuation(AdTrackingManager adTrackingManager, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = adTrackingManager;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.applyAppsFlyerDecision(null, this);
    }
}
