package app.nordeza.ui;

import app.audio2.Binaural;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Suspend lambda whose only effect is one update call on the captured Binaural.
 */
public final class SessionFlushLambda extends p8.i_2 implements Function2 {
   public final Binaural target;

   public SessionFlushLambda(Binaural target, n8.a_2 completion) {
      super(2, completion);
      this.target = target;
   }

   @Override
   public final n8.a_2 create(Object value, n8.a_2 completion) {
      // The argument is ignored; each copy shares the same target.
      return new SessionFlushLambda(this.target, completion);
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      return ((SessionFlushLambda)this.create((G8.A_2) p1, (n8.a_2) p2)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      o8.a_2 suspended = o8.a_2.COROUTINE_SUSPENDED;
      H3.a_2.F(result);
      this.target.update();
      return Unit.INSTANCE;
   }
}
