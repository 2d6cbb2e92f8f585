/*
 * Suspending two-argument function that returns the Boolean it was given, boxed again, without
 * suspending. create stores the input in value on a new instance and invokeSuspend returns it, so
 * the result always equals the argument.
 */
package app.ui.callbacks;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;

public final class BooleanFlowCollector extends SuspendLambda implements Function2 {
    public boolean value;

    /**
     * create ignores this arity and always builds its copy with arity 2.
     */
    public BooleanFlowCollector(int i, Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final Continuation create(Object input, Continuation continuation) {
        BooleanFlowCollector booleanFlowCollector = new BooleanFlowCollector(2, continuation);
        booleanFlowCollector.value = ((Boolean) input).booleanValue();
        return booleanFlowCollector;
    }

    @Override
    public final Object invoke(Object input, Object continuation) {
        ((Boolean) input).booleanValue();
        // A null input fails on the unboxing just above, and a non-Boolean input fails on the
        // cast.
        return ((BooleanFlowCollector) create((Boolean) input, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        return Boolean.valueOf(this.value);
    }
}
