/*
 * Carries startAppsFlyerAndSync's state across suspensions: the manager, a Track decision, one
 * boolean, the result and the label. invokeSuspend records the incoming result, sets label's sign
 * bit and re-enters the method with null, false and this object.
 */
package app.consent;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** Continuation for [AdTrackingManager.startAppsFlyerAndSync]. */
public final class ConsentProceedContinuation extends ContinuationImpl {
    public AdTrackingManager L$0;
    public Track L$1;
    public boolean Z$0;
    public Object result;
    public int label;
    public final AdTrackingManager this$0;

    public ConsentProceedContinuation(AdTrackingManager adTrackingManager, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = adTrackingManager;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.startAppsFlyerAndSync(null, false, this);
    }
}
