/*
 * Suspend lambda of arity two that writes the captured key set into the scope it receives. The
 * scope is passed as a g0.a_2, under FirestoreInsightsRepository.knownQuoteIds. Each invoke builds
 * a fresh action bound to that scope and runs it at once.
 */
package app.repository;

import java.util.Set;

import app.result.ApiResult;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class KeysWriterAction extends SuspendLambda implements Function2<Object, Object, Object> {
  public final Set keys;
  public Object scope;

  public KeysWriterAction(Set keys, Continuation completion) {
    super(2, completion);
    this.keys = keys;
  }

  /**
   * Copies keys into the new action and keeps value as the scope that invokeSuspend casts and
   * writes to.
   */
  public final Continuation create(Object value, Continuation completion) {
    KeysWriterAction action = new KeysWriterAction(this.keys, completion);
    action.scope = value;
    return action;
  }

  public final Object invoke(Object value, Object completion) {
    return ((KeysWriterAction)this.create(value, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
  }

  /**
   * A failed resume value is rethrown before anything is written. A scope that is not a g0.a_2
   * fails the cast.
   */
  public final Object invokeSuspend(Object result) {
    ApiResult.throwOnFailure(result);
    ((g0.a_2)this.scope).e(FirestoreInsightsRepository.knownQuoteIds, this.keys);
    return Unit.INSTANCE;
  }
}
