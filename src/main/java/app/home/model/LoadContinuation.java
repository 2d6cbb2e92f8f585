/*
 * Its fields keep loadChunk's values across suspension, and this$0 points back to the owning
 * BatchMinter.
 */
package app.home.model;

import kotlin.jvm.functions.Function1;

// Suspend state for BatchMinter.loadChunk.
public final class LoadContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public BatchMinter POINTER;
    public Function1 offset;
    public Function1 playlist;
    public Object result;
    public int label;
    public final BatchMinter this$0;

    public LoadContinuation(BatchMinter batchMinter, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = batchMinter;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Resuming stores the result, sets the sign bit of label while keeping its lower bits, and
        // calls loadChunk again with this frame standing in for the null arguments.
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.loadChunk(null, null, null, this);
    }
}
