/*
 * Saved frame for MusicService.fadeOutAmbient across suspensions. It holds a service reference, a
 * long named CALL_SOUND, the last result and the label.
 */
package app.audio3;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import com.project.rbxproject.audio.MusicService;

public final class PositionContinuation extends ContinuationImpl {
    public MusicService service;
    public long CALL_SOUND;
    public Object result;
    public int state;
    public final MusicService this$0;

    public PositionContinuation(MusicService musicService, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = musicService;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // flag the state machine as resumed
        this.state |= Integer.MIN_VALUE;
        // Re-enters fadeOutAmbient with 0L for its long argument together with this frame.
        return this.this$0.fadeOutAmbient(0L, this);
    }
}
