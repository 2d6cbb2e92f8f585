/*
 * Resumption frame for SwitchingSuspendInvoker.invoke: on resume it keeps the result, flags state
 * and calls invoke again with null and itself.
 */
package app.repository;

import app.ui.callbacks.SwitchingSuspendInvoker;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DataLoadContinuationA extends ContinuationImpl {
    public Object result;

    public final SwitchingSuspendInvoker source;
    public int state;

    public DataLoadContinuationA(SwitchingSuspendInvoker switchingSuspendInvoker, Continuation continuation) {
        super(continuation);
        this.source = switchingSuspendInvoker;
    }

    @Override 
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit set here marks a resume, as Kotlin suspend functions expect.
        this.state |= Integer.MIN_VALUE;
        // The first argument is null; only this frame carries data into the resumed call.
        return this.source.invoke(null, this);
    }
}
