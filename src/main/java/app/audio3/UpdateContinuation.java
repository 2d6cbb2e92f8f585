/*
 * Saved frame for MusicService.pauseAmbientFadeOut across suspensions. It holds a service
 * reference, the last result and the label.
 */
package app.audio3;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import com.project.rbxproject.audio.MusicService;

public final class UpdateContinuation extends ContinuationImpl {
    public Object result;
    public MusicService service;
    public int state;
    public final MusicService this$0;

    public UpdateContinuation(MusicService musicService, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = musicService;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // flag the state machine as resumed
        this.state |= Integer.MIN_VALUE;
        // Resuming re-enters pauseAmbientFadeOut with this frame, which continues from the saved
        // label.
        return this.this$0.pauseAmbientFadeOut(this);
    }
}
