/*
 * Continuation for SubscriptionRepository.awaitPriceWithTimeout. Resuming calls the static method
 * with the owning repository, a null argument and this object.
 */
package app.repository;

import app.analytics.Analytics;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ProfileContinuation extends ContinuationImpl {
  public Analytics profile;
  public Object result;
  public int label;
  public final SubscriptionRepository this$0;

  public ProfileContinuation(SubscriptionRepository repository, ContinuationImpl completion) {
    super(completion);
    this.this$0 = repository;
  }

  /**
   * Label's sign bit tells the method this is a resumption; the profile field is not read here.
   */
  public final Object invokeSuspend(Object result) {
    this.result = result;
    this.label |= Integer.MIN_VALUE;
    return SubscriptionRepository.awaitPriceWithTimeout(this.this$0, null, this);
  }
}
