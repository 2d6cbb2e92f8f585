/*
 * Saved frame for AmbientSoundsManager.waitForFadeOut across suspensions. It holds a manager
 * reference, a long named fadeOutSteps, the last result and the label.
 */
package app.audio3;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StartContinuation extends ContinuationImpl {
    public AmbientSoundsManager fadeOutStartMs;
    public long fadeOutSteps;
    public Object result;
    public int label;
    public final AmbientSoundsManager this$0;

    public StartContinuation(AmbientSoundsManager ambientSoundsManager, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = ambientSoundsManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // flag the state machine as resumed
        this.label |= Integer.MIN_VALUE;
        // Resumes by re-entering waitForFadeOut with 0L and this frame, which continues from the
        // saved label.
        return this.this$0.waitForFadeOut(0L, this);
    }
}
