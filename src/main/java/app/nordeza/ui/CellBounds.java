/*
 * Immutable rectangle of four int edges with value equality, a matching hash and a readable
 * string. Nothing checks that left is at most right or that top is at most bottom.
 */
package app.nordeza.ui;

public final class CellBounds {
   public final int left;
   public final int top;
   public final int right;
   public final int bottom;

   public CellBounds(int left, int top, int right, int bottom) {
      this.left = left;
      this.top = top;
      this.right = right;
      this.bottom = bottom;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof CellBounds)) {
         return false;
      } else {
         CellBounds bounds = (CellBounds)other;
         // Edges are compared in declaration order, and the first difference returns false.
         if (this.left != bounds.left) {
            return false;
         } else if (this.top != bounds.top) {
            return false;
         } else if (this.right != bounds.right) {
            return false;
         } else {
            return this.bottom == bounds.bottom;
         }
      }
   }

   @Override
   public final int hashCode() {
      // Folds the edges with multiplier 31. For (1, 2, 3, 4) this gives 1*31+2 = 33, then 33*31+3
      // = 1026, then 1026*31+4 = 31810.
      int hash = Integer.hashCode(this.left) * 31 + Integer.hashCode(this.top);
      hash = hash * 31 + Integer.hashCode(this.right);
      return hash * 31 + Integer.hashCode(this.bottom);
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("CellBounds(left=");
      builder.append(this.left);
      builder.append(", top=");
      builder.append(this.top);
      builder.append(", right=");
      builder.append(this.right);
      builder.append(", bottom=");
      builder.append(this.bottom);
      builder.append(")");
      return builder.toString();
   }
}
