/*
 * Suspend lambda of arity two that stores the captured name under
 * FirestoreInsightsRepository.shuffledQuoteOrder in the preferences given as its scope. invoke
 * builds a new action bound to that scope and runs it immediately, so the write takes place during
 * the invoke call.
 */
package app.repository;

import kotlin.ResultKt;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class NameWriterAction extends SuspendLambda implements Function2<Object, Object, Object> {
  public final String name;
  public Object scope;

  public NameWriterAction(String name, Continuation completion) {
    super(2, completion);
    this.name = name;
  }

  /**
   * The new action keeps the name and takes value as its scope; the original action's scope is
   * never used.
   */
  public final Continuation create(Object value, Continuation completion) {
    NameWriterAction action = new NameWriterAction(this.name, completion);
    action.scope = value;
    return action;
  }

  public final Object invoke(Object value, Object completion) {
    return ((NameWriterAction)this.create(value, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
  }

  /**
   * Always returns Unit after the single write. A failed resume value is rethrown first, so
   * nothing is stored in that case.
   */
  public final Object invokeSuspend(Object result) {
    // A scope that is not a MutablePreferences fails the cast below.
    ResultKt.throwOnFailure(result);
    ((androidx.datastore.preferences.core.MutablePreferences)this.scope).set(FirestoreInsightsRepository.shuffledQuoteOrder, this.name);
    return Unit.INSTANCE;
  }
}
