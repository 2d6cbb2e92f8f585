/*
 * Coroutine body that starts three sibling child coroutines in the scope it is invoked with, each
 * collecting part of the fragment's state. create stores the scope argument on the new instance,
 * and invokeSuspend casts it back. The body returns as soon as the launches are issued and does
 * not wait for the children.
 */
package app.ui.callbacks;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import com.project.rbxproject.ui.fragments.CustomCreationFragment;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;

public final class CustomCreationLauncher extends SuspendLambda implements Function2 {
    public final CustomCreationFragment fragment;
    /**
     * Set only by create. invokeSuspend relies on it being a CoroutineScope, so running the body
     * on an instance not made by create would fail.
     */
    public Object                       scope;

    public CustomCreationLauncher(CustomCreationFragment customCreationFragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = customCreationFragment;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        CustomCreationLauncher customCreationLauncher = new CustomCreationLauncher(this.fragment, continuation);
        customCreationLauncher.scope = value;
        return customCreationLauncher;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((CustomCreationLauncher) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        CustomCreationFragment customCreationFragment = this.fragment;
        // The null arguments leave the context and start mode at their defaults, so each child
        // inherits the scope's context. The three children run concurrently with no ordering
        // between them, and cancelling the scope cancels all three.
        BuildersKt.launch(coroutineScope, null, null, new CustomCreationCollector(customCreationFragment), 3);
        BuildersKt.launch(coroutineScope, null, null, (Function2) (launchScope, continuation) -> CustomCreationFlowCollectorKt.CustomCreationFlowCollector(customCreationFragment, (Continuation) continuation), 3);
        BuildersKt.launch(coroutineScope, null, null, (Function2) (launchScope, continuation) -> CustomCreationFlowCollectorTwoKt.CustomCreationFlowCollectorTwo(customCreationFragment, (Continuation) continuation), 3);
        return Unit.INSTANCE;
    }
}
