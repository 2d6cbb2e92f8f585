/*
 * Resumption frame for BeatEngine.scheduleFadeOut: L$0 keeps the engine and J$0 a long.
 * invokeSuspend stores the resumed value, sets label's sign bit and re-enters scheduleFadeOut with
 * this frame.
 */
package app.audio3;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class OwnerDelayStep extends ContinuationImpl {
    public BeatEngine L$0;
    public long J$0;
    public Object result;
    public int label;
    public final BeatEngine this$0;

    public OwnerDelayStep(BeatEngine beatEngine, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = beatEngine;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // The long argument is always 0L on re-entry.
        return this.this$0.scheduleFadeOut(0L, this);
    }
}
