/*
 * Suspension frame for J8.c_2.b that keeps an I8.x_2 channel between suspensions. On resume it
 * saves the value in result, sets label's sign bit and calls owner.b with itself.
 */
package app.flow2;

public final class ChildContinuation extends p8.c_2 {
    public I8.x_2 channel;
    public Object result;
    public int label;
    public final J8.c_2 owner;
    public ChildContinuation(J8.c_2 owner, p8.c_2 continuation) {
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
