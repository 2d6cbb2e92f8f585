/*
 * Suspension frame for J8.c0_2.m that keeps its channel, context, closed flag and sink. On resume
 * it stores the value and calls m again with itself as the continuation.
 */
package app.flow2;

public final class BufferContinuation extends p8.c_2 {
    public I8.z_2 channel;
    public I8.c_2 context;
    public boolean closed;
    public int label;
    public Object result;
    public FlowSink sink;
    public BufferContinuation(n8.a_2 continuation) {
        super(continuation);
    }
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return J8.c0_2.m(null, null, false, this);
    }
}
