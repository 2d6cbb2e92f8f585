/*
 * Suspension frame for SwitchingSuspendInvoker.emit. On resume it keeps the value in result, sets
 * the sign bit of label and calls emit on the same invoker with a null item and this frame.
 */
package app.nordeza;

import app.ui.callbacks.SwitchingSuspendInvoker;

public final class ResumeContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int label;
    public Object result;
    public final SwitchingSuspendInvoker flow;
    public ResumeContinuation(SwitchingSuspendInvoker flow, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.flow = flow;
    }
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.flow.emit(null, this);
    }
}
