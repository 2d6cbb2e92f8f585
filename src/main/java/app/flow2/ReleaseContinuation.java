/*
 * Suspension frame for J8.s0_2.a that holds a K8.A_2 sink and a target. On resume it stores the
 * value, sets label's sign bit and calls owner.a with itself.
 */
package app.flow2;

public final class ReleaseContinuation extends p8.c_2 {
    public int label;
    public K8.A_2 sink;
    public Object result;
    public J8.s0_2 target;
    public final J8.s0_2 owner;
    public ReleaseContinuation(J8.s0_2 owner, p8.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.a(this);
    }
}
