/*
 * Holds the resume state used by RemoteConfigFetcher.continueFetch: the result, a label and two
 * saved values. Resuming stores the result and calls back into that method with this object.
 */
package app.remoteconfig;

import P8.a_2;
import p8.c_2;

public final class FetchContinuation extends c_2 {
   public final RemoteConfigFetcher outer;
   public Object result;
   public int label;
   public Object savedObject;
   public a_2 savedState;

   public FetchContinuation(RemoteConfigFetcher outer, c_2 completion) {
      super(completion);
      this.outer = outer;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Only the sign bit is set and the other bits are kept, so a label of 1 becomes -2147483647
      // before continueFetch reads it.
      label |= Integer.MIN_VALUE;
      return this.outer.continueFetch(this);
   }
}
