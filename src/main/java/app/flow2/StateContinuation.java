package app.flow2;

/**
 * Saved state for a suspended J8.B_2.b call. next and state survive the suspension.
 */
public final class StateContinuation extends p8.c_2 {
    public J8.B_2 next;
    public int label;
    public Object result;
    public Object state;
    public final J8.B_2 owner;
    public StateContinuation(J8.B_2 owner, n8.a_2 continuation) {
        super(continuation);
        this.owner = owner;
    }
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit on label marks this call as a resume.
        this.label |= Integer.MIN_VALUE;
        return this.owner.b(null, this);
    }
}
