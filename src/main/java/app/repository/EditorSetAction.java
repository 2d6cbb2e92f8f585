/*
 * Suspend action that takes a g0.a_2 value and calls its e method with the previousQodHistory key
 * and the value from source.gson.h applied to kotlin.collections.D_2.d, then returns Unit. create
 * makes a new instance bound to the same repository and stores the argument in editor; invoke then
 * runs that new instance, so the receiver's editor is never set.
 */
package app.repository;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class EditorSetAction extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * Holds the argument given to create; invokeSuspend casts it to g0.a_2.
     */
    public Object editor;
    public final FirestoreInsightsRepository source;

    public EditorSetAction(FirestoreInsightsRepository firestoreInsightsRepository, Continuation continuation) {
        super(2, continuation);
        this.source = firestoreInsightsRepository;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        EditorSetAction editorSetAction = new EditorSetAction(this.source, continuation);
        editorSetAction.editor = value;
        return editorSetAction;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        // A non-g0.a_2 argument fails here with ClassCastException.
        return ((EditorSetAction) create((g0.a_2) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failed resume result; with no suspension point, the write happens in one
        // step.
        kotlin.ResultKt.throwOnFailure(result);
        ((g0.a_2) editor).e(FirestoreInsightsRepository.previousQodHistory, source.gson.h(kotlin.collections.D_2.d));
        return Unit.INSTANCE;
    }
}
