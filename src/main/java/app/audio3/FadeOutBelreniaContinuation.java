/*
 * Lets MusicService.fadeOutBelrenia continue after suspending: invokeSuspend saves the resumed
 * value in result, sets the sign bit of label and calls the method again with this frame as its
 * continuation.
 */
package app.audio3;

import com.project.rbxproject.audio.MusicService;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Resumption frame for MusicService.fadeOutBelrenia; J$0 keeps a long across the suspension, L$0
 * keeps the service.
 */
public final class FadeOutBelreniaContinuation extends ContinuationImpl {
    public MusicService L$0;
    public long J$0;
    public Object result;
    public int label;
    public final MusicService this$0;

    public FadeOutBelreniaContinuation(MusicService musicService, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = musicService;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // On re-entry the long argument is always 0L, whatever the first call was given.
        return this.this$0.fadeOutBelrenia(0L, this);
    }
}
