/*
 * Resumption frame for SwitchingSuspendInvoker.invoke; it records the resumed value in result
 * before calling invoke again with itself.
 */
package app.repository;

import app.ui.callbacks.SwitchingSuspendInvoker;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DataLoadContinuationB extends ContinuationImpl {
    public Object result;

    public final SwitchingSuspendInvoker source;
    public int state;

    public DataLoadContinuationB(SwitchingSuspendInvoker switchingSuspendInvoker, Continuation continuation) {
        super(continuation);
        this.source = switchingSuspendInvoker;
    }

    @Override 
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // OR with Integer.MIN_VALUE flags the frame as resumed without touching its lower bits.
        this.state |= Integer.MIN_VALUE;
        // Null first argument; this frame supplies the saved state instead.
        return this.source.invoke(null, this);
    }
}
