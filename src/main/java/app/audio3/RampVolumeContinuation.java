/*
 * Resumption frame for BeatEngine.rampVolume, with L$0 keeping the engine. invokeSuspend stores
 * the resumed value in result, sets label's sign bit and re-enters rampVolume with this frame.
 */
package app.audio3;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RampVolumeContinuation extends ContinuationImpl {
    public BeatEngine L$0;
    public Object result;
    public int label;
    public final BeatEngine this$0;

    public RampVolumeContinuation(BeatEngine beatEngine, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = beatEngine;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.rampVolume(this);
    }
}
