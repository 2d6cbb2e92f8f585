/*
 * Saved frame for MusicService.Companion.ensureForegroundState across suspensions. It holds the
 * spilled locals currentTimeMs, startIndex, index and service, plus the last result and the label
 * in state.
 */
package app.audio3;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import com.project.rbxproject.audio.MusicService;

public final class MusicServiceContinuation extends ContinuationImpl {
    public long currentTimeMs;
    public Object result;
    public MusicService service;
    public int startIndex;
    public int index;
    public int state;
    public final MusicService this$0;

    public MusicServiceContinuation(MusicService musicService, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = musicService;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // flag the state machine as resumed
        this.state |= Integer.MIN_VALUE;
        // Resuming calls ensureForegroundState again with this object, which then continues from
        // the saved label instead of starting over.
        return MusicService.Companion.ensureForegroundState(this.this$0, this);
    }
}
