/*
 * Its public fields keep mintAll's values between suspension points, and this$0 links the frame to
 * the BatchMinter that owns it.
 */
package app.home.model;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Suspend state for BatchMinter.mintAll.
public final class BeatSyncContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object currentItem;
    public Object nextItem;
    public List chunk;
    public int index;
    public long INVALID_TIME_NANOS;
    public long lastTimestamp;
    public Object target;
    public int valuesStored;
    public BatchMinter COLUMNS_TO_PROJECT;
    public Function2 syncTrigger;
    public Function0 trigger;
    public Function1 values;
    public List toSync;
    public Object TRACE_TO_TEXT;
    public final BatchMinter this$0;

    public BeatSyncContinuation(BatchMinter batchMinter, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = batchMinter;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // On resume the incoming result is stored first. The sign bit of valuesStored is then set
        // without touching its lower bits, and mintAll is re-entered with this frame, which
        // carries the state in place of the four null arguments.
        this.target = obj;
        this.valuesStored |= Integer.MIN_VALUE;
        return this.this$0.mintAll(null, null, null, null, this);
    }
}
