/*
 * Saves readInstallReferrer's state across suspensions: the manager slot, the latest result and
 * the label. On resume it stores the result, sets label's sign bit and calls the static
 * readInstallReferrer with the manager and itself.
 */
package app.consent;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** Continuation for [AdTrackingManager.readInstallReferrer]. */
public final class LinkContinuation extends ContinuationImpl {
    public AdTrackingManager L$0;
    public Object result;
    public int label;
    public final AdTrackingManager this$0;

    public LinkContinuation(AdTrackingManager adTrackingManager, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = adTrackingManager;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return AdTrackingManager.readInstallReferrer(this.this$0, this);
    }
}
