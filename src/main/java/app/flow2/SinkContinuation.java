/*
 * Suspension frame for J8.q_2.collect that keeps the sink and a state object. On resume it calls
 * collect with a null sink and itself.
 */
package app.flow2;

public final class SinkContinuation extends p8.c_2 {
    public int label;
    public Object result;
    public Object state;
    public FlowSink sink;
    public final J8.q_2 owner;
    public SinkContinuation(J8.q_2 owner, n8.a_2 continuation) {
        super(continuation);
        this.owner = owner;
    }
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.collect(null, this);
    }
}
