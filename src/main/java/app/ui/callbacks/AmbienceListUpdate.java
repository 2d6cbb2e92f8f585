/*
 * Coroutine body that replaces the fragment's ambient item list with a copy of the captured list.
 * It then has the fragment recompute which sounds it tracks as visible. It never suspends, and
 * create rebuilds an instance with the same fragment and list for each run.
 */
package app.ui.callbacks;

import kotlinx.coroutines.CoroutineScope;
import com.project.rbxproject.ui.fragments.AmbienceSoundsFragment;

import java.util.ArrayList;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;

public final class AmbienceListUpdate extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AmbienceSoundsFragment fragment;
    public final ArrayList              items;

    public AmbienceListUpdate(AmbienceSoundsFragment ambienceSoundsFragment, ArrayList arrayList, Continuation continuation) {
        super(2, continuation);
        this.fragment = ambienceSoundsFragment;
        this.items = arrayList;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new AmbienceListUpdate(this.fragment, this.items, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((AmbienceListUpdate) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // The copy keeps later changes to the captured list out of the fragment's field. This
        // assignment comes before trackVisibleSounds, so that call runs with the new list already
        // in place.
        this.fragment.ambientItems = new ArrayList(this.items);
        this.items.size();
        this.fragment.trackVisibleSounds();
        return Unit.INSTANCE;
    }
}
