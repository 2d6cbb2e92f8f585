package app.audio3;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Resumption frame for BelreniaMediaPlayer.runVolumeRamp; J$0 keeps a long across the
 * suspension, L$0 keeps the player.
 */
public final class RunVolumeRampContinuation extends ContinuationImpl {
    public BelreniaMediaPlayer L$0;
    public long J$0;
    public Object result;
    public int label;
    public final BelreniaMediaPlayer this$0;

    public RunVolumeRampContinuation(BelreniaMediaPlayer belreniaMediaPlayer, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = belreniaMediaPlayer;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks this as a resume of the existing frame.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.runVolumeRamp(0L, this);
    }
}
