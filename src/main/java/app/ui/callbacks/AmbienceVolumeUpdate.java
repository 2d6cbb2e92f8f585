/*
 * Coroutine body that applies a slider change for one ambient sound. It records the raw progress
 * in the view model and then gives both the progress and its converted volume to the host
 * activity. Position and progress are captured at construction and carried over by create, and
 * nothing suspends, so the update runs in one step.
 */
package app.ui.callbacks;

import com.project.rbxproject.MainActivity;
import com.project.rbxproject.ui.fragments.AmbienceSoundsFragment;

import kotlinx.coroutines.CoroutineScope;
import app.viewmodel.AmbientViewModel;
import app.audio2.VolumeConverter;
import kotlin.coroutines.Continuation;
import listeners.HostActivity;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;

public final class AmbienceVolumeUpdate extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AmbienceSoundsFragment fragment;
    public final int                    position;
    public final int                    progress;

    public AmbienceVolumeUpdate(AmbienceSoundsFragment ambienceSoundsFragment, int position, int progress, Continuation continuation) {
        super(2, continuation);
        this.fragment = ambienceSoundsFragment;
        this.position = position;
        this.progress = progress;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        int position = this.position;
        int progress = this.progress;
        return new AmbienceVolumeUpdate(this.fragment, position, progress, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((AmbienceVolumeUpdate) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        AmbienceSoundsFragment ambienceSoundsFragment = this.fragment;
        // The view model is updated first and unconditionally, so the stored progress changes even
        // when no host listener is attached.
        AmbientViewModel viewModel = ambienceSoundsFragment.getAmbientViewModel();
        int position = this.position;
        int progress = this.progress;
        viewModel.updateProgress(position, progress);
        // Progress is converted once here. The same float travels with the raw progress, so the
        // host receives both scales for one change.
        float volume = VolumeConverter.toVolume(progress);
        HostActivity hostActivity = ambienceSoundsFragment.ambientSoundControlListener;
        // When the listener is null the playback update is skipped. The cast to MainActivity means
        // any other HostActivity implementation fails here with ClassCastException.
        if (hostActivity != null) {
            ((MainActivity) hostActivity).updatePlaybackState(position, volume, progress);
        }
        return Unit.INSTANCE;
    }
}
