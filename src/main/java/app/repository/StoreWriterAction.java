package app.repository;

import kotlin.ResultKt;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class StoreWriterAction extends SuspendLambda implements Function2<Object, Object, Object> {
  public Object scope;

  public StoreWriterAction(int arity, Continuation completion) {
    super(arity, completion);
  }

  /**
   * Each run gets a fresh action that holds the scope it was invoked with; that scope must be a
   * MutablePreferences.
   */
  public final Continuation create(Object value, Continuation completion) {
    StoreWriterAction action = new StoreWriterAction(2, completion);
    action.scope = value;
    return action;
  }

  public final Object invoke(Object value, Object completion) {
    return ((StoreWriterAction)this.create(value, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
  }

  public final Object invokeSuspend(Object result) {
    // The resume value is only checked; usedQodIds is always paired with kotlin.collections.EmptySet.INSTANCE.
    ResultKt.throwOnFailure(result);
    ((androidx.datastore.preferences.core.MutablePreferences)this.scope).set(FirestoreInsightsRepository.usedQodIds, kotlin.collections.EmptySet.INSTANCE);
    return Unit.INSTANCE;
  }
}
