/*
 * Saved frame for RecentActivityRepository.MEDIA_VOLUME across suspensions. It holds a repository
 * reference, the last result and the state-machine label.
 */
package app.audio3;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import app.recent.activity.RecentActivityRepository;

public final class PlaybackContinuation extends ContinuationImpl {
    public RecentActivityRepository MEDIA_VOLUME;
    public Object result;
    public int label;
    public final RecentActivityRepository this$0;

    public PlaybackContinuation(RecentActivityRepository recentActivityRepository, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = recentActivityRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // flag the state machine as resumed
        this.label |= Integer.MIN_VALUE;
        // Resuming re-enters the static MEDIA_VOLUME with the owning repository and this frame, so
        // it continues from the saved label.
        return RecentActivityRepository.MEDIA_VOLUME(this.this$0, this);
    }
}
