/*
 * Overrides k so that mode 1 returns the Java remainder of its two ints, and every other mode
 * defers to the superclass.
 */
package app.nordeza.ui;

import J2.b_2;

public final class ModuloCalculator extends b_2 {
   public final int mode;

   public ModuloCalculator(final int mode) {
      super(1);
      this.mode = mode;
   }

   @Override
   public int k(final int dividend, final int divisor) {
      switch (this.mode) {
         case 1:
            // The sign follows the dividend, so -7 % 3 is -1. A zero divisor throws
            // ArithmeticException.
            return dividend % divisor;
         default:
            return super.k(dividend, divisor);
      }
   }
}
