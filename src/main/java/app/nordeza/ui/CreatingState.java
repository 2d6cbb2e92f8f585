/*
 * Stateless mode object, shared as instance, that prints as "Creating". Every CreatingState equals
 * every other and all share one constant hash, so even separately built objects compare equal.
 */
package app.nordeza.ui;

public final class CreatingState extends CreationMode {
   public static final CreatingState instance = new CreatingState();

   @Override
   public final boolean equals(Object other) {
      if (this != other) {
         if (!(other instanceof CreatingState)) {
            return false;
         }
      }

      return true;
   }

   @Override
   public final int hashCode() {
      return 2118567879;
   }

   @Override
   public final String toString() {
      return "Creating";
   }
}
