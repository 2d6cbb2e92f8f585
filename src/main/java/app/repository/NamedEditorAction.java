/*
 * Suspend action that calls e on a g0.a_2 value with the previousQodHistory key and the captured
 * string, then returns Unit. create copies name into a new instance and stores the argument in
 * editor; invoke runs that new instance, so one action can be invoked many times with the same
 * name.
 */
package app.repository;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class NamedEditorAction extends SuspendLambda implements Function2<Object, Object, Object> {

    public Object editor;
    /**
     * Captured at construction and carried into every instance create makes.
     */
    public final String name;

    public NamedEditorAction(String str, Continuation continuation) {
        super(2, continuation);
        this.name = str;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        NamedEditorAction namedEditorAction = new NamedEditorAction(this.name, continuation);
        namedEditorAction.editor = value;
        return namedEditorAction;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        // Throws ClassCastException if the argument is not a g0.a_2.
        return ((NamedEditorAction) create((g0.a_2) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed result is rethrown; otherwise the write runs and returns without suspending.
        kotlin.ResultKt.throwOnFailure(result);
        ((g0.a_2) editor).e(FirestoreInsightsRepository.previousQodHistory, this.name);
        return Unit.INSTANCE;
    }
}
