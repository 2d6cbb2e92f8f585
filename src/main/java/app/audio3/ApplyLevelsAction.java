/*
 * Starts each stored position's player with a fade-in and then applies its stored volume, as the
 * body of a coroutine over the manager's volumesByPosition map. invoke creates a new instance
 * bound to the same manager and calls invokeSuspend. That call does all the work in one pass
 * without suspending.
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

public final class ApplyLevelsAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AmbientSoundsManager this$0;

    public ApplyLevelsAction(AmbientSoundsManager ambientSoundsManager, Continuation continuation) {
        super(2, continuation);
        this.this$0 = ambientSoundsManager;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ApplyLevelsAction(this.this$0, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((ApplyLevelsAction) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        AmbientSoundsManager ambientSoundsManager = this.this$0;
        for (Map.Entry entry : ambientSoundsManager.volumesByPosition.entrySet()) {
            int position = ((Number) entry.getKey()).intValue();
            float volume = ((Number) entry.getValue()).floatValue();
            ExoPlayerManager exoPlayerManager = (ExoPlayerManager) ambientSoundsManager.players.get(new Integer(position));
            if (exoPlayerManager != null) {
                // For each entry, playWithFadeIn runs before setVolume, so the stored level is the
                // last value this loop writes to that player.
                exoPlayerManager.playWithFadeIn();
            }
            // The player is looked up a second time rather than reused. A position with no player
            // skips both calls; for example, a stored entry for position 4 with no player 4 does
            // nothing.
            ExoPlayerManager exoPlayerManager2 = (ExoPlayerManager) ambientSoundsManager.players.get(new Integer(position));
            if (exoPlayerManager2 != null) {
                exoPlayerManager2.setVolume(volume);
            }
        }
        return Unit.INSTANCE;
    }
}
