/*
 * Runs as a single-step coroutine body that passes a captured list to the fragment's ambient
 * adapter and then forces a full rebind. The fragment and list are fixed at construction. create
 * copies them into a fresh instance for each run, and invoke chains create and invokeSuspend
 * without ever suspending.
 */
package app.ui.callbacks;

import adapters.AmbientItemAdapter;
import com.project.rbxproject.ui.fragments.AmbienceSoundsFragment;

import java.util.List;

import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;

/**
 * Coroutine body that pushes the captured list to the fragment's ambient adapter as its selected
 * ids, then signals that its rows changed.
 */
public final class AmbienceAdapterRefresh extends SuspendLambda implements Function2 {
    /**
     * Read twice in invokeSuspend, so the adapter field is looked up again before each of the two
     * adapter calls.
     */
    public final AmbienceSoundsFragment fragment;
    public final List items;

    public AmbienceAdapterRefresh(AmbienceSoundsFragment ambienceSoundsFragment, List list, Continuation continuation) {
        super(2, continuation);
        this.fragment = ambienceSoundsFragment;
        this.items = list;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new AmbienceAdapterRefresh(this.fragment, this.items, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // The scope argument is only cast and never stored, because the body needs nothing from
        // it.
        return ((AmbienceAdapterRefresh) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the resumed result carries a failure. On a normal start the result is Unit,
        // so this passes.
        ResultKt.throwOnFailure(result);
        AmbienceSoundsFragment fragment = this.fragment;
        AmbientItemAdapter ambientItemAdapter = fragment.ambientSoundsAdapter;
        // A null adapter skips the selection update, and the null check below skips the rebind
        // too, so neither step throws.
        if (ambientItemAdapter != null) {
            ambientItemAdapter.setSelectedIds(this.items);
        }
        AmbientItemAdapter ambientItemAdapter2 = this.fragment.ambientSoundsAdapter;
        if (ambientItemAdapter2 != null) {
            // The selected ids changed, so every row is rebound.
            ambientItemAdapter2.notifyDataSetChanged();
        }
        return Unit.INSTANCE;
    }
}
