/*
 * Kotlin suspend lambda of two arguments. When run, it calls update() once on the Binaural it was
 * built with and returns Unit without suspending.
 */
package app.nordeza.ui;

import app.audio2.Binaural;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SessionStartLambda extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
   public final Binaural target;

   public SessionStartLambda(Binaural target, kotlin.coroutines.Continuation completion) {
      super(2, completion);
      this.target = target;
   }

   @Override
   public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
      // The value argument is discarded, and only target and the new completion pass into the
      // fresh instance.
      return new SessionStartLambda(this.target, completion);
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      // Unless p1 is a CoroutineScope or null, the cast throws.
      return ((SessionStartLambda)this.create((kotlinx.coroutines.CoroutineScope) p1, (kotlin.coroutines.Continuation) p2)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
      // throwOnFailure rethrows a failure carried by result, so update() is reached only on
      // success.
      kotlin.ResultKt.throwOnFailure(result);
      this.target.update();
      return Unit.INSTANCE;
   }
}
