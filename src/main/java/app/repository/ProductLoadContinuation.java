/*
 * Holds the suspended state of LambdaDispatcher.reresolveAfterCacheUpdate, and re-enters that
 * method with this object when the coroutine resumes.
 */
package app.repository;

import app.callbacks2.LambdaDispatcher;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ProductLoadContinuation extends ContinuationImpl {
  public J8.p0_2 product;
  public Object result;
  public int label;
  public final LambdaDispatcher this$0;

  public ProductLoadContinuation(LambdaDispatcher dispatcher, Continuation completion) {
    super(completion);
    this.this$0 = dispatcher;
  }

  /**
   * The product field is left for the resumed method. Only the result and the label sign bit are
   * set here.
   */
  public final Object invokeSuspend(Object result) {
    this.result = result;
    this.label |= Integer.MIN_VALUE;
    return this.this$0.reresolveAfterCacheUpdate(this);
  }
}
