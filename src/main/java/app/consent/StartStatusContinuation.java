/*
 * Keeps runStep's state between suspensions: the manager, a String slot, the latest result and the
 * label. When resumed it stores the result, sets label's sign bit and calls runStep again with two
 * nulls and itself.
 */
package app.consent;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** Continuation for [AdTrackingManager.runStep]. */
public final class StartStatusContinuation extends ContinuationImpl {
    public AdTrackingManager L$0;
    public String L$1;
    public Object result;
    public int label;
    public final AdTrackingManager this$0;

    public StartStatusContinuation(AdTrackingManager adTrackingManager, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = adTrackingManager;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.runStep(null, null, this);
    }
}
