/*
 * Carries MusicService.fadeOutAndStopAmbient across a suspension: L$0 holds the service, result
 * the value it resumes with and label the step reached. invokeSuspend stores the value, sets
 * label's sign bit and re-enters the method with this same frame.
 */
package app.audio3;

import com.project.rbxproject.audio.MusicService;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FadeOutAmbientsContinuation extends ContinuationImpl {
    public MusicService L$0;
    public Object result;
    public int label;
    public final MusicService this$0;

    public FadeOutAmbientsContinuation(MusicService musicService, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = musicService;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.fadeOutAndStopAmbient(this);
    }
}
