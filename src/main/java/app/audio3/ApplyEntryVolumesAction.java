/*
 * Pushes each stored per-position volume onto the matching player as the body of a coroutine.
 * create copies the manager reference into a new instance. invoke builds one and runs
 * invokeSuspend with Unit, which walks the manager's volumesByPosition map and calls setVolume on
 * the player registered under each position.
 */
package app.audio3;

import java.util.Map;
import java.util.Set;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ApplyEntryVolumesAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AmbientSoundsManager this$0;

    public ApplyEntryVolumesAction(AmbientSoundsManager ambientSoundsManager, Continuation continuation) {
        super(2, continuation);
        this.this$0 = ambientSoundsManager;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ApplyEntryVolumesAction(this.this$0, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((ApplyEntryVolumesAction) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Throws if the passed result is a failure value; coming from invoke it is always Unit.
        ResultKt.throwOnFailure(result);
        AmbientSoundsManager ambientSoundsManager = this.this$0;
        for (Map.Entry entry : ambientSoundsManager.volumesByPosition.entrySet()) {
            int position = ((Number) entry.getKey()).intValue();
            float volume = ((Number) entry.getValue()).floatValue();
            // A position with a stored volume but no player is skipped. For example, volumes
            // {0=0.5, 3=0.8} with only player 0 set 0.5 on player 0 and ignore position 3.
            ExoPlayerManager exoPlayerManager = (ExoPlayerManager) ambientSoundsManager.players.get(new Integer(position));
            if (exoPlayerManager != null) {
                exoPlayerManager.setVolume(volume);
            }
        }
        return Unit.INSTANCE;
    }
}
