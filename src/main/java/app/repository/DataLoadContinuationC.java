/*
 * Resumption frame that feeds a resumed result back into SwitchingSuspendInvoker.invoke, passing
 * itself as the continuation.
 */
package app.repository;

import app.ui.callbacks.SwitchingSuspendInvoker;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DataLoadContinuationC extends ContinuationImpl {
    public Object result;

    public final SwitchingSuspendInvoker source;
    public int state;

    public DataLoadContinuationC(SwitchingSuspendInvoker switchingSuspendInvoker, Continuation continuation) {
        super(continuation);
        this.source = switchingSuspendInvoker;
    }

    @Override 
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit marks a resume, so invoke can tell it from a first call.
        this.state |= Integer.MIN_VALUE;
        // The null argument carries no data; the frame holds the result.
        return this.source.invoke(null, this);
    }
}
