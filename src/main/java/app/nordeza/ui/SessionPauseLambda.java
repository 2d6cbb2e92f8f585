/*
 * Kotlin suspend lambda of two arguments. Running it calls update() once on its
 * IsochronicGenerator target and completes with Unit without suspending.
 */
package app.nordeza.ui;

import app.audio2.IsochronicGenerator;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SessionPauseLambda extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
   /**
    * Shared by every copy that create makes, so all of them act on one generator.
    */
   public final IsochronicGenerator target;

   public SessionPauseLambda(IsochronicGenerator target, kotlin.coroutines.Continuation completion) {
      super(2, completion);
      this.target = target;
   }

   @Override
   public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
      // Drops the value argument and builds a new instance that keeps the same target and the
      // given completion.
      return new SessionPauseLambda(this.target, completion);
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      // p1 must be of type kotlinx.coroutines.CoroutineScope for the cast, though it is otherwise unused.
      return ((SessionPauseLambda)this.create((kotlinx.coroutines.CoroutineScope) p1, (kotlin.coroutines.Continuation) p2)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
      // An exception wrapped in result is rethrown here, before update() can run.
      kotlin.ResultKt.throwOnFailure(result);
      this.target.update();
      return Unit.INSTANCE;
   }
}
