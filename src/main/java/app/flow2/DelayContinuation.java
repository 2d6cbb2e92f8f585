/*
 * Suspension frame for DelayFlow.run that keeps only a label and the resumed result. Resuming sets
 * label's sign bit and calls run again with null and this frame.
 */
package app.flow2;

import app.timing.DelayFlow;

public final class DelayContinuation extends p8.c_2 {
    public int label;
    public Object result;
    public final DelayFlow owner;
    public DelayContinuation(DelayFlow owner, n8.a_2 continuation) {
        super(continuation);
        this.owner = owner;
    }
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.run(null, this);
    }
}
