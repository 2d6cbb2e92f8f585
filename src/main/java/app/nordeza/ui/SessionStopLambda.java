/*
 * Kotlin suspend lambda of two arguments. Running it calls update() once on its
 * IsochronicGenerator target and finishes with Unit, never suspending.
 */
package app.nordeza.ui;

import app.audio2.IsochronicGenerator;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SessionStopLambda extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
   public final IsochronicGenerator target;

   public SessionStopLambda(IsochronicGenerator target, kotlin.coroutines.Continuation completion) {
      super(2, completion);
      this.target = target;
   }

   @Override
   public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
      // Only target survives into the new instance; the value argument is ignored.
      return new SessionStopLambda(this.target, completion);
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      // The cast of p1 to CoroutineScope throws for any other non-null type.
      return ((SessionStopLambda)this.create((kotlinx.coroutines.CoroutineScope) p1, (kotlin.coroutines.Continuation) p2)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
      // A failure stored in result is rethrown here, before update() is called.
      kotlin.ResultKt.throwOnFailure(result);
      this.target.update();
      return Unit.INSTANCE;
   }
}
