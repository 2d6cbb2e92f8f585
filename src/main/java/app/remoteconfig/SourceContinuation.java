/*
 * Holds a resume result, a label and a spare SessionConfigRepo slot. Resuming saves the result,
 * sets the sign bit of label and calls owner.resume with this object.
 */
package app.remoteconfig;

import p8.c_2;

public final class SourceContinuation extends c_2 {
   public Object result;
   public final SessionConfigRepo owner;
   public int label;
   /**
    * Not assigned in this class, so it stays null until other code sets it.
    */
   public SessionConfigRepo source;

   public SourceContinuation(final SessionConfigRepo owner, final c_2 completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.owner.resume(this);
   }
}
