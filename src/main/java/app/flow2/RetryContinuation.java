/*
 * Suspension frame for CollectorWrapper.emitStartOnce. Resuming stores the value, sets label's
 * sign bit and calls emitStartOnce again with 0 and this frame.
 */
package app.flow2;

import app.ui.callbacks.CollectorWrapper;

public final class RetryContinuation extends p8.c_2 {
    public int label;
    public Object result;
    public final CollectorWrapper owner;
    public RetryContinuation(CollectorWrapper owner, n8.a_2 continuation) {
        super(continuation);
        this.owner = owner;
    }
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.emitStartOnce(0, this);
    }
}
