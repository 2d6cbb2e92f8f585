/*
 * Two-argument lambda that, when run, logs an error under the tag FirebaseSessions. The message
 * reports a failed remote-config fetch and ends with the string passed as its argument; the lambda
 * then returns Unit.
 */
package app.remoteconfig;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class RemoteConfigErrorLogger extends p8.i_2 implements Function2 {
   public Object config;

   public RemoteConfigErrorLogger(int arity, n8.a_2 completion) {
      super(arity, completion);
   }

   @Override
   public final n8.a_2 create(Object value, n8.a_2 completion) {
      // The copy always gets arity 2, whatever this instance was built with. The argument becomes
      // config, which invokeSuspend prints.
      RemoteConfigErrorLogger logger = new RemoteConfigErrorLogger(2, completion);
      logger.config = value;
      return logger;
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      // p1 must be a String or null, otherwise the cast throws.
      return ((RemoteConfigErrorLogger)this.create((String) p1, (n8.a_2) p2)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      o8.a_2 suspended = o8.a_2.COROUTINE_SUSPENDED;
      H3.a_2.F(result);
      // A null config shows up as the text null, because of string concatenation.
      Log.e("FirebaseSessions", "Error failed to fetch the remote configs: " + (String) this.config);
      return Unit.INSTANCE;
   }
}
