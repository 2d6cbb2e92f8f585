/*
 * Suspension frame for J7.O_2.collect that keeps a K8.A_2 sink. Resuming sets label's sign bit and
 * calls collect with null and itself.
 */
package app.flow2;

public final class StartContinuation extends p8.c_2 {
    public int label;
    public K8.A_2 sink;
    public Object result;
    public final J7.O_2 owner;
    public StartContinuation(J7.O_2 owner, n8.a_2 continuation) {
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
