/*
 * Saved frame for AmbientSoundsManager.stopPlayback across suspensions. It holds a manager
 * reference in a field named NotificationCompat, the last result and the label.
 */
package app.audio3;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeContinuation extends ContinuationImpl {
    public AmbientSoundsManager NotificationCompat;
    public Object result;
    public int label;
    public final AmbientSoundsManager this$0;

    public ResumeContinuation(AmbientSoundsManager ambientSoundsManager, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = ambientSoundsManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // flag the state machine as resumed
        this.label |= Integer.MIN_VALUE;
        // Resuming calls stopPlayback again with this frame, which continues from the saved label.
        return this.this$0.stopPlayback(this);
    }
}
