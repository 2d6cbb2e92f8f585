/*
 * Suspension frame for CollectorWrapper.emit that holds the next wrapper and a state object. On
 * resume it calls owner.emit with a null item and itself.
 */
package app.flow2;

import app.ui.callbacks.CollectorWrapper;

public final class ShareContinuation extends p8.c_2 {
    public CollectorWrapper next;
    public int label;
    public Object result;
    public Object state;
    public final CollectorWrapper owner;
    public ShareContinuation(CollectorWrapper owner, n8.a_2 continuation) {
        super(continuation);
        this.owner = owner;
    }
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.emit(null, this);
    }
}
