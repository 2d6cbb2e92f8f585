/*
 * Saved frame for SessionTransitionController.CALL_SOUND across suspensions. It holds a controller
 * reference, the last result and the label.
 */
package app.audio3;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StepContinuation extends ContinuationImpl {
    public SessionTransitionController CALL_SOUND;
    public Object result;
    public int label;
    public final SessionTransitionController this$0;

    public StepContinuation(SessionTransitionController sessionTransitionController, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = sessionTransitionController;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // flag the state machine as resumed
        this.label |= Integer.MIN_VALUE;
        // Resuming re-enters CALL_SOUND with this frame, which continues from the saved label.
        return this.this$0.CALL_SOUND(this);
    }
}
