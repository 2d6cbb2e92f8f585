package app.nordeza.ui;

import app.audio2.IsochronicGenerator;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Suspend lambda that calls update on the captured IsochronicGenerator once per invocation.
 */
public final class SessionStopLambda extends p8.i_2 implements Function2 {
   public final IsochronicGenerator target;

   public SessionStopLambda(IsochronicGenerator target, n8.a_2 completion) {
      super(2, completion);
      this.target = target;
   }

   @Override
   public final n8.a_2 create(Object value, n8.a_2 completion) {
      // The create value is dropped; the new instance reuses this target.
      return new SessionStopLambda(this.target, completion);
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      return ((SessionStopLambda)this.create((G8.A_2) p1, (n8.a_2) p2)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      o8.a_2 suspended = o8.a_2.COROUTINE_SUSPENDED;
      H3.a_2.F(result);
      this.target.update();
      return Unit.INSTANCE;
   }
}
