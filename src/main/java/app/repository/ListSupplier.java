/*
 * Suspend lambda of arity one that simply returns the list it was built with. invoke makes a fresh
 * copy bound to the caller's continuation and runs it straight away, so the list is handed back in
 * the same call.
 */
package app.repository;

import java.util.List;

import kotlin.ResultKt;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;

public final class ListSupplier extends SuspendLambda implements Function1<Object, Object> {
  public final List items;

  public ListSupplier(List items, Continuation completion) {
    super(1, completion);
    this.items = items;
  }

  public final Continuation create(Continuation completion) {
    return new ListSupplier(this.items, completion);
  }

  public final Object invoke(Object completion) {
    return ((ListSupplier)this.create((Continuation)completion)).invokeSuspend(Unit.INSTANCE);
  }

  /**
   * The same list object is returned each time, not a copy. A failure passed in as the resume
   * value is thrown first.
   */
  public final Object invokeSuspend(Object result) {
    ResultKt.throwOnFailure(result);
    return this.items;
  }
}
