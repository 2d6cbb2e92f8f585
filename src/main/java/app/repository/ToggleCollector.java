/*
 * Suspend lambda of arity two that returns the boolean negation of the value it is invoked with.
 * invoke builds a fresh collector holding that value and runs it at once.
 */
package app.repository;

import kotlin.ResultKt;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.Boxing;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ToggleCollector extends SuspendLambda implements Function2<Object, Object, Object> {
  public boolean flag;

  public ToggleCollector(int arity, Continuation completion) {
    super(arity, completion);
  }

  /**
   * Unboxes value into flag. A null value, or one that is not a Boolean, throws here.
   */
  public final Continuation create(Object value, Continuation completion) {
    ToggleCollector collector = new ToggleCollector(2, completion);
    collector.flag = ((Boolean)value).booleanValue();
    return collector;
  }

  public final Object invoke(Object value, Object completion) {
    // The value is unboxed and boxed again, so create still gets a Boolean.
    value = ((Boolean)value).booleanValue();
    return ((ToggleCollector)this.create(value, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
  }

  public final Object invokeSuspend(Object result) {
    ResultKt.throwOnFailure(result);
    // Returns the flag negated: true gives false, false gives true.
    return Boxing.boxBoolean(this.flag ^ true);
  }
}
