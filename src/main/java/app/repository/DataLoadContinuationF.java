/*
 * Resumption frame for SwitchingSuspendInvoker.invoke; resuming stores the result, sets the high
 * bit of state and calls invoke with null and itself.
 */
package app.repository;

import app.ui.callbacks.SwitchingSuspendInvoker;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DataLoadContinuationF extends ContinuationImpl {
    public Object result;

    public final SwitchingSuspendInvoker source;
    public int state;

    public DataLoadContinuationF(SwitchingSuspendInvoker switchingSuspendInvoker, Continuation continuation) {
        super(continuation);
        this.source = switchingSuspendInvoker;
    }

    @Override 
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Flags the frame as resumed for the suspend function's state check.
        this.state |= Integer.MIN_VALUE;
        // The null first argument carries nothing; the result field does.
        return this.source.invoke(null, this);
    }
}
