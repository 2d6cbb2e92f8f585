package app.repository;

import app.result.ApiResult;
import app.sound.model.Quote;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.Boxing;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Suspend lambda of arity two that records a quote of the day in the scope it receives. It writes
 * the quote's id and the start of the current day as two separate entries. The owning repository
 * is kept so that startOfTodayMillis can be asked for that day boundary.
 */
public final class TimestampWriterAction extends SuspendLambda implements Function2<Object, Object, Object> {
  public final Quote prefs;
  public Object scope;
  public final FirestoreInsightsRepository this$0;

  public TimestampWriterAction(Quote quote, FirestoreInsightsRepository repository, Continuation completion) {
    super(2, completion);
    this.prefs = quote;
    this.this$0 = repository;
  }

  /**
   * The new action reuses the captured quote and repository and takes value as its scope.
   */
  public final Continuation create(Object value, Continuation completion) {
    TimestampWriterAction action = new TimestampWriterAction(this.prefs, this.this$0, completion);
    action.scope = value;
    return action;
  }

  public final Object invoke(Object value, Object completion) {
    return ((TimestampWriterAction)this.create(value, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
  }

  /**
   * A failed resume value is rethrown before either write, so neither key changes in that case.
   */
  public final Object invokeSuspend(Object result) {
    ApiResult.throwOnFailure(result);
    g0.a_2 preferences = (g0.a_2)this.scope;
    preferences.e(FirestoreInsightsRepository.quoteOfDayId, this.prefs.quoteId);
    g0.d_2 dateKey = FirestoreInsightsRepository.quoteOfDayDate;
    // The day start is worked out when the action runs, not when it is built, and is boxed because
    // the write takes an Object.
    long startOfDay = FirestoreInsightsRepository.startOfTodayMillis(this.this$0);
    preferences.e(dateKey, Boxing.boxLong(startOfDay));
    return Unit.INSTANCE;
  }
}
