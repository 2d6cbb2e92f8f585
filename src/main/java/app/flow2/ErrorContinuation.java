/*
 * Suspension frame for J8.c0_2.d that holds a Throwable between suspensions. On resume it calls d
 * again with null arguments and itself.
 */
package app.flow2;

public final class ErrorContinuation extends p8.c_2 {
    public Throwable error;
    public int label;
    public Object result;
    public ErrorContinuation(n8.a_2 continuation) {
        super(continuation);
    }
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return J8.c0_2.d(null, null, null, this);
    }
}
