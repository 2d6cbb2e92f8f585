/*
 * Resumption frame for SwitchingSuspendInvoker.invoke, which it calls again with itself after
 * storing the result and setting the resume flag.
 */
package app.repository;

import app.ui.callbacks.SwitchingSuspendInvoker;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DataLoadContinuationE extends ContinuationImpl {
    public Object result;

    public final SwitchingSuspendInvoker source;
    public int state;

    public DataLoadContinuationE(SwitchingSuspendInvoker switchingSuspendInvoker, Continuation continuation) {
        super(continuation);
        this.source = switchingSuspendInvoker;
    }

    @Override 
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit is the Kotlin marker for a resumed frame.
        this.state |= Integer.MIN_VALUE;
        // Only this frame, not the null argument, brings data back into invoke.
        return this.source.invoke(null, this);
    }
}
