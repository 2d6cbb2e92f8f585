/*
 * Resumption frame for SwitchingSuspendInvoker.invoke: it saves the resumed result, marks state
 * and re-enters invoke with itself.
 */
package app.repository;

import app.ui.callbacks.SwitchingSuspendInvoker;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DataLoadContinuationD extends ContinuationImpl {
    public Object result;

    public final SwitchingSuspendInvoker source;
    public int state;

    public DataLoadContinuationD(SwitchingSuspendInvoker switchingSuspendInvoker, Continuation continuation) {
        super(continuation);
        this.source = switchingSuspendInvoker;
    }

    @Override 
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The high bit of state flags a resume and leaves the label bits untouched.
        this.state |= Integer.MIN_VALUE;
        // Passes null for the first argument and this frame for the continuation.
        return this.source.invoke(null, this);
    }
}
