package app.flow2;

import app.callbacks2.LambdaDispatcher;

/**
 * Resume state for LambdaDispatcher.invoke2.
 */
public final class TimeoutContinuation extends p8.c_2 {
    public int label;
    public Object result;
    public final LambdaDispatcher owner;
    public TimeoutContinuation(LambdaDispatcher owner, n8.a_2 continuation) {
        super(continuation);
        this.owner = owner;
    }
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit so invoke2 resumes from this object.
        this.label |= Integer.MIN_VALUE;
        return this.owner.invoke2(null, this);
    }
}
