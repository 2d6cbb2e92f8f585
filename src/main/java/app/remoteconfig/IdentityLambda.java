/*
 * Two-argument lambda that, when run, returns the ConfigSnapshot it was built with, whatever
 * argument it receives.
 */
package app.remoteconfig;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class IdentityLambda extends p8.i_2 implements Function2 {
   public final ConfigSnapshot value;

   public IdentityLambda(ConfigSnapshot value, n8.a_2 completion) {
      super(2, completion);
      this.value = value;
   }

   @Override
   public final n8.a_2 create(Object value, n8.a_2 completion) {
      return new IdentityLambda(this.value, completion);
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      // p1 must be a ConfigSnapshot or null for the cast to pass. create then discards it and
      // keeps this.value, so the result never depends on p1.
      return ((IdentityLambda)this.create((ConfigSnapshot) p1, (n8.a_2) p2)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      o8.a_2 suspended = o8.a_2.COROUTINE_SUSPENDED;
      H3.a_2.F(result);
      return this.value;
   }
}
