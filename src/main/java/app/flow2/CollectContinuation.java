/*
 * Suspension frame for J8.B_2.b that holds the sink and a state object across suspensions. On
 * resume it records the value, sets label's sign bit and calls owner.b with itself.
 */
package app.flow2;

public final class CollectContinuation extends p8.c_2 {
    public int label;
    public FlowSink sink;
    public Object result;
    public Object state;
    public final J8.B_2 owner;
    public CollectContinuation(J8.B_2 owner, n8.a_2 continuation) {
        super(continuation);
        this.owner = owner;
    }
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.b(null, this);
    }
}
