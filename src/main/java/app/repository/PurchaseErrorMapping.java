/*
 * Maps PurchasesErrorCode ordinals to switch case numbers. Only PurchaseCancelledError gets a
 * case, number 1.
 */
package app.repository;

import com.revenuecat.purchases.PurchasesErrorCode;

public abstract class PurchaseErrorMapping {
  public static final int[] $SwitchMap$com$revenuecat$purchases$PurchasesErrorCode;

  static {
    // All other error codes keep 0 and reach a switch's default branch.
    int[] ordinals = new int[PurchasesErrorCode.values().length];
    try {
      ordinals[PurchasesErrorCode.PurchaseCancelledError.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
      // constant absent in this library version
    }
    $SwitchMap$com$revenuecat$purchases$PurchasesErrorCode = ordinals;
  }
}
