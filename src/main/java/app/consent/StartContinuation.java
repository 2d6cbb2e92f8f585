/*
 * Saves runStartSequence's progress across suspensions: the manager, a PublishedAdTrackingValues
 * slot, a PublishedConfig slot, the result and the label. On resume it stores the result, sets
 * label's sign bit and calls the static runStartSequence with the manager and itself.
 */
package app.consent;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** Continuation for [AdTrackingManager.runStartSequence]. */
public final class StartContinuation extends ContinuationImpl {
    public AdTrackingManager L$0;
    public PublishedAdTrackingValues L$1;
    public PublishedConfig L$2;
    public Object result;
    public int label;
    public final AdTrackingManager this$0;

    public StartContinuation(AdTrackingManager adTrackingManager, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = adTrackingManager;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return AdTrackingManager.runStartSequence(this.this$0, this);
    }
}
