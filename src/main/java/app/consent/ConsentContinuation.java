/*
 * Keeps AdTrackingManager.applyPlayCountry's suspended state: the L$0 slot, the last result and
 * the label. On resume, invokeSuspend stores the result, sets label's sign bit and calls back into
 * applyPlayCountry with this object.
 */
package app.consent;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** Continuation for [AdTrackingManager.applyPlayCountry]. */
public final class ConsentContinuation extends ContinuationImpl {
    public AdTrackingManager L$0;
    public Object result;
    public int label;
    public final AdTrackingManager this$0;

    public ConsentContinuation(AdTrackingManager adTrackingManager, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = adTrackingManager;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return AdTrackingManager.applyPlayCountry(this.this$0, null, this);
    }
}
