/*
 * Resumption frame for MusicService.stopBelreniaAfterFade: invokeSuspend saves the resumed value,
 * sets label's sign bit and calls the method again with this frame.
 */
package app.audio3;

import com.project.rbxproject.audio.MusicService;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Resumption frame for MusicService.stopBelreniaAfterFade; L$0 keeps the service alive across
 * each suspension point.
 */
public final class StopBelreniaAfterFadeContinuation extends ContinuationImpl {
    public MusicService L$0;
    public Object result;
    public int label;
    public final MusicService this$0;

    public StopBelreniaAfterFadeContinuation(MusicService musicService, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = musicService;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // The long argument is always 0L here, whatever the first call received.
        return this.this$0.stopBelreniaAfterFade(0L, this);
    }
}
