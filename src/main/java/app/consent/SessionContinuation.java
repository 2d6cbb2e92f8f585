/*
 * Keeps applyPublishedModes's state between suspensions: the manager, a PublishedAdTrackingValues
 * slot, the result and the label. On resume it records the result, sets label's sign bit and calls
 * the static applyPublishedModes with null and itself.
 */
package app.consent;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** Continuation for [AdTrackingManager.applyPublishedModes]. */
public final class SessionContinuation extends ContinuationImpl {
    public AdTrackingManager L$0;
    public PublishedAdTrackingValues L$1;
    public Object result;
    public int label;
    public final AdTrackingManager this$0;

    public SessionContinuation(AdTrackingManager adTrackingManager, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = adTrackingManager;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return AdTrackingManager.applyPublishedModes(this.this$0, null, this);
    }
}
