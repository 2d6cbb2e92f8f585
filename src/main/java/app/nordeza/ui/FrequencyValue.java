/*
 * Immutable float frequency with shared DEFAULT (200) and MIN (0.1) instances. Equality uses
 * Float.compare on the value alone.
 */
package app.nordeza.ui;

public final class FrequencyValue {
   public static final FrequencyValue DEFAULT = new FrequencyValue(200.0F);
   public static final FrequencyValue MIN = new FrequencyValue(0.1F);
   public final float value;

   public FrequencyValue(float value) {
      this.value = value;
   }

   @Override
   public final boolean equals(Object other) {
      if (this != other) {
         if (!(other instanceof FrequencyValue) || Float.compare(this.value, ((FrequencyValue)other).value) != 0) {
            return false;
         }
      }

      return true;
   }

   @Override
   public final int hashCode() {
      // Boolean.hashCode(true) is the constant 1231, so the result is Float.hashCode(value)*31 +
      // 1231, and only the value changes it.
      return Float.hashCode(this.value) * 31 + Boolean.hashCode(true);
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("FrequencyValue(value=");
      builder.append(this.value);
      // The isValid part is a fixed literal and no field backs it.
      builder.append(", isValid=true");
      builder.append(")");
      return builder.toString();
   }
}
