/*
 * Coroutine body that updates the playback view model with an index and tag, lowers its count by
 * one when positive, refreshes the main view model, and calls downloadTrack(null) unless a sounds
 * download is active. It runs straight through and returns Unit without suspending.
 */
package app.playback;

import com.project.rbxproject.MainActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlinx.coroutines.CoroutineScope;
import H3.a_2;
import androidx.lifecycle.G_2;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ActivityUpdateLambda extends SuspendLambda implements Function2
{
    public final MainActivity activity;
    public final String tag;
    public final int index;

    public ActivityUpdateLambda(MainActivity mainActivity, int i, String string, Continuation continuation)
    {
        super(2, continuation);
        activity = mainActivity;
        index = i;
        tag = string;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation)
    {
        // Copies the captured activity, index and tag so each invocation runs on a new instance.
        return new ActivityUpdateLambda(activity, index, tag, continuation);
    }

    @Override
    public final Object invoke(Object p1, Object p2)
    {
        // The two arguments are the coroutine scope and the continuation; the body gets Unit as
        // its input.
        return ((ActivityUpdateLambda)create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj)
    {
        int count;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        a_2.F(obj);
        AtomicBoolean atomicBoolean = MainActivity.purchaseSyncInFlight;
        MainActivity mainActivity = activity;
        mainActivity.getPlaybackViewModel().update(index, tag);
        // A null from count.d() counts as 0, so nothing is written back.
        Integer integer = (Integer)mainActivity.getPlaybackViewModel().count.d();
        if (integer != null) {
            count = integer;
        } else {
            count = 0;
        }
        // Never goes below 0: 3 becomes 2, while 0 is left as is.
        if (count > 0) {
            G_2 g = mainActivity.getPlaybackViewModel().count;
            count--;
            g.i(count);
        }
        mainActivity.getMainViewModel().refresh();
        if (!mainActivity.getSoundsDownloadProgress().isActive()) {
            mainActivity.downloadTrack(null);
        }
        return Unit.INSTANCE;
    }
}
