/*
 * Builds a lookup from PackageType ordinal to a small case number for switch statements.
 */
package app.repository;

import com.revenuecat.purchases.PackageType;

public abstract class PackageTypeMapping {
  public static final int[] $SwitchMap$com$revenuecat$purchases$PackageType;

  static {
    // Sized from values() at class load. MONTHLY gets 1, ANNUAL 2, CUSTOM 3, UNKNOWN 4 and
    // LIFETIME 5. Any other ordinal stays 0, so a switch over it falls to its default branch.
    int[] ordinals = new int[PackageType.values().length];
    // each lookup is guarded in case the constant is absent in this library version
    try {
      ordinals[PackageType.MONTHLY.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      ordinals[PackageType.ANNUAL.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      ordinals[PackageType.CUSTOM.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }
    try {
      ordinals[PackageType.UNKNOWN.ordinal()] = 4;
    } catch (NoSuchFieldError e) {
    }
    try {
      ordinals[PackageType.LIFETIME.ordinal()] = 5;
    } catch (NoSuchFieldError e) {
    }
    $SwitchMap$com$revenuecat$purchases$PackageType = ordinals;
  }
}
