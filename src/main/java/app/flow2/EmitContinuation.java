/*
 * Suspension frame for SwitchingSuspendInvoker.emit. On resume it stores the value in result, sets
 * label's sign bit and calls emit on the same invoker with a null item and this frame.
 */
package app.flow2;

import app.ui.callbacks.SwitchingSuspendInvoker;

public final class EmitContinuation extends p8.c_2 {
    public int label;
    public Object result;
    public final SwitchingSuspendInvoker flow;
    public EmitContinuation(SwitchingSuspendInvoker flow, n8.a_2 continuation) {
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
