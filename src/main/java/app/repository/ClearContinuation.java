/*
 * Resume point for RecommendationRepository.refreshIfLanguageChanged, which takes only a
 * continuation and is called again with this one.
 */
package app.repository;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ClearContinuation extends ContinuationImpl {
  public RecommendationRepository owner;
  public Object result;
  public final RecommendationRepository this$0;
  public int label;

  public ClearContinuation(RecommendationRepository repository, ContinuationImpl completion) {
    super(completion);
    this.this$0 = repository;
  }

  /**
   * The resume value goes into result and the sign bit of label is set before the repository
   * method is entered again.
   */
  public final Object invokeSuspend(Object result) {
    this.result = result;
    this.label |= Integer.MIN_VALUE;
    return this.this$0.refreshIfLanguageChanged(this);
  }
}
