/*
 * Coroutine body that starts two sibling child coroutines in the scope it is invoked with: a
 * MixesExploreLoader and a MixesExploreCoroutine, both bound to the same fragment. create keeps
 * the scope argument on the new instance for invokeSuspend to cast back. The body returns once
 * both are launched, without waiting for them.
 */
package app.ui.callbacks;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import com.project.rbxproject.ui.fragments.MixesExploreFragment;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;

public final class MixesExploreLauncher extends SuspendLambda implements Function2 {
    public final MixesExploreFragment fragment;
    public Object                     scope;

    public MixesExploreLauncher(MixesExploreFragment mixesExploreFragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = mixesExploreFragment;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        MixesExploreLauncher mixesExploreLauncher = new MixesExploreLauncher(this.fragment, continuation);
        mixesExploreLauncher.scope = value;
        return mixesExploreLauncher;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((MixesExploreLauncher) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        MixesExploreFragment mixesExploreFragment = this.fragment;
        // The children are built with a null continuation, and launch supplies the continuation
        // each one runs under. They run concurrently, so neither can rely on the other having run
        // first.
        BuildersKt.launch(coroutineScope, null, null, new MixesExploreLoader(mixesExploreFragment, null), 3);
        BuildersKt.launch(coroutineScope, null, null, new MixesExploreCoroutine(mixesExploreFragment, null), 3);
        return Unit.INSTANCE;
    }
}
