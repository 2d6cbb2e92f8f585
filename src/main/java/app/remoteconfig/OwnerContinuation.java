/*
 * Resuming saves the result, sets the sign bit of label and calls owner.handle with null as the
 * first argument and this object as the second.
 */
package app.remoteconfig;

import p8.c_2;

public final class OwnerContinuation extends c_2 {
   public Object result;
   public final SessionConfigs owner;
   public int label;

   public OwnerContinuation(final SessionConfigs owner, final c_2 completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= -2147483648;
      return this.owner.handle(null, this);
   }
}
