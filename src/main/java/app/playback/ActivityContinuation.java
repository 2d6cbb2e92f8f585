/*
 * Continuation that re-enters MainActivity.restartMusicSession when its suspended call resumes.
 */
package app.playback;

import com.project.rbxproject.MainActivity;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ActivityContinuation extends ContinuationImpl
{
    public final MainActivity activity;
    public Object result;
    public long endTime;
    public long startTime;
    public MainActivity owner;
    public int resumeState;

    public ActivityContinuation(MainActivity mainActivity, Continuation continuation)
    {
        super(continuation);
        activity = mainActivity;
    }

    @Override
    public final Object invokeSuspend(Object result)
    {
        this.result = result;
        // Stores the resumed value and sets the top bit of resumeState, then calls
        // restartMusicSession with zero times and this continuation.
        resumeState |= 0x80000000;
        return MainActivity.restartMusicSession(activity, 0L, 0L, this);
    }
}
