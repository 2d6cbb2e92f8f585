/*
 * Suspending two-argument function that reports whether a Lifecycle.State is DESTROYED. invoke
 * builds a fresh instance through create, which stores the first argument as the state, then runs
 * invokeSuspend with Unit. invokeSuspend first rethrows a failed result, then returns the
 * comparison as a Boolean without suspending.
 */
package app.onboarding2;

import androidx.lifecycle.Lifecycle;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.ResultKt;

public final class LifecycleDestroyedCollector extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object lifecycleState;

    public LifecycleDestroyedCollector(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        LifecycleDestroyedCollector lifecycleDestroyedCollector = new LifecycleDestroyedCollector(2, continuation);
        lifecycleDestroyedCollector.lifecycleState = obj;
        return lifecycleDestroyedCollector;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // A first argument that is not a Lifecycle.State, or a second that is not a Continuation,
        // makes the cast throw ClassCastException.
        return ((LifecycleDestroyedCollector) create((Lifecycle.State) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        return ((Lifecycle.State) this.lifecycleState) == Lifecycle.State.DESTROYED;
    }
}
