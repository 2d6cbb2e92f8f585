package app.repository;

import app.result.ApiResult;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class StoreWriterAction extends SuspendLambda implements Function2 {
  public Object scope;

  public StoreWriterAction(int arity, Continuation completion) {
    super(arity, completion);
  }

  /**
   * Each run gets a fresh action that holds the scope it was invoked with; that scope must be a
   * g0.a_2.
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
    // The resume value is only checked; usedQodIds is always paired with kotlin.collections.F_2.d.
    ApiResult.throwOnFailure(result);
    ((g0.a_2)this.scope).e(FirestoreInsightsRepository.usedQodIds, kotlin.collections.F_2.d);
    return Unit.INSTANCE;
  }
}
