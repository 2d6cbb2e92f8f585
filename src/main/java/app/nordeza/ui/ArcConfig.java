/*
 * Immutable value made of two volume floats and a radius fraction. It compares field by field and
 * has a matching hash and a readable string, so equal instances act as one hash key.
 */
package app.nordeza.ui;

public final class ArcConfig {
   public final float startVolume;
   public final float endVolume;
   public final float radiusFraction;

   public ArcConfig(float startVolume, float endVolume, float radiusFraction) {
      this.startVolume = startVolume;
      this.endVolume = endVolume;
      this.radiusFraction = radiusFraction;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof ArcConfig)) {
         return false;
      } else {
         ArcConfig config = (ArcConfig)other;
         // Float.compare is used instead of ==, so NaN equals NaN and 0.0f differs from -0.0f.
         // This agrees with Float.hashCode, so equal objects always hash alike.
         if (Float.compare(this.startVolume, config.startVolume) != 0) {
            return false;
         } else if (Float.compare(this.endVolume, config.endVolume) != 0) {
            return false;
         } else {
            return Float.compare(this.radiusFraction, config.radiusFraction) == 0;
         }
      }
   }

   @Override
   public final int hashCode() {
      // Folds the fields with multiplier 31, giving (h(start)*31 + h(end))*31 + h(radius). Int
      // overflow wraps silently.
      int hash = Float.hashCode(this.startVolume) * 31 + Float.hashCode(this.endVolume);
      return hash * 31 + Float.hashCode(this.radiusFraction);
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("ArcConfig(startVolume=");
      builder.append(this.startVolume);
      builder.append(", endVolume=");
      builder.append(this.endVolume);
      builder.append(", radiusFraction=");
      builder.append(this.radiusFraction);
      builder.append(")");
      return builder.toString();
   }
}
