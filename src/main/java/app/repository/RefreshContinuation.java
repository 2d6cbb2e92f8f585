/*
 * Paused state of RecommendationRepository.loadCachedRecommendations. Resuming calls the static
 * method with the owning repository and this object.
 */
package app.repository;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RefreshContinuation extends ContinuationImpl {
  public RecommendationRepository owner;
  public String name;
  public String path;
  public Object result;
  public int label;
  public long timestamp;
  public final RecommendationRepository this$0;

  public RefreshContinuation(RecommendationRepository repository, ContinuationImpl completion) {
    super(completion);
    this.this$0 = repository;
  }

  /**
   * The name, path and timestamp fields are left for the resumed method. Only result and the label
   * sign bit change here.
   */
  public final Object invokeSuspend(Object result) {
    this.result = result;
    this.label |= Integer.MIN_VALUE;
    return RecommendationRepository.loadCachedRecommendations(this.this$0, this);
  }
}
