/*
 * Lets BelreniaMediaPlayer.startVoiceSession continue after suspending: invokeSuspend keeps the
 * resumed value in result, sets the sign bit of label and re-enters the method with this frame.
 */
package app.audio3;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Resumption frame for BelreniaMediaPlayer.startVoiceSession; L$0 holds the player across each
 * suspension.
 */
public final class StartVoiceSessionContinuation extends ContinuationImpl {
    public BelreniaMediaPlayer L$0;
    public Object result;
    public int label;
    public final BelreniaMediaPlayer this$0;

    public StartVoiceSessionContinuation(BelreniaMediaPlayer belreniaMediaPlayer, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = belreniaMediaPlayer;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // No arguments besides this frame are passed, so the player's state carries the rest.
        return this.this$0.startVoiceSession(this);
    }
}
