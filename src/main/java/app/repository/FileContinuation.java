/*
 * Resumes FirestoreAmbientRepo.downloadFromStorage after a suspension. It reports a finished
 * download to the caller wrapped in a k8.p_2, or passes the suspension marker straight through.
 */
package app.repository;

import java.io.File;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FileContinuation extends ContinuationImpl {
  public FirestoreAmbientRepo owner;
  public File file;
  public String name;
  public Object input;
  public Object output;
  public Object result;
  public int label;
  public final FirestoreAmbientRepo this$0;

  public FileContinuation(FirestoreAmbientRepo repository, ContinuationImpl completion) {
    super(completion);
    this.this$0 = repository;
  }

  public final Object invokeSuspend(Object result) {
    this.result = result;
    this.label |= Integer.MIN_VALUE;
    // The file argument is null on re-entry. A non-suspended outcome is wrapped so the caller
    // always gets either the marker or a k8.p_2, never a bare value.
    Object outcome = this.this$0.downloadFromStorage(null, this);
    return outcome == CoroutineSingletons.COROUTINE_SUSPENDED ? outcome : new k8.p_2(outcome);
  }
}
