/*
 * Immutable grid position (column, row) plus column and row spans. It is compared and hashed by
 * all four ints and prints under the label Cell.
 */
package app.nordeza.ui;

public final class GridCell {
   public final int column;
   public final int row;
   public final int columnSpan;
   public final int rowSpan;

   public GridCell(int column, int row, int columnSpan, int rowSpan) {
      this.column = column;
      this.row = row;
      this.columnSpan = columnSpan;
      this.rowSpan = rowSpan;
   }

   @Override
   public final boolean equals(Object other) {
      if (this != other) {
         if (other instanceof GridCell) {
            GridCell cell = (GridCell)other;
            // A single differing field is enough to make the cells unequal.
            if (this.column != cell.column || this.row != cell.row || this.columnSpan != cell.columnSpan || this.rowSpan != cell.rowSpan) {
               return false;
            }

            return true;
         } else {
            return false;
         }
      } else {
         return true;
      }
   }

   @Override
   public final int hashCode() {
      // Folds the four ints with multiplier 31. For column 0, row 0 and spans 1 and 1, the steps
      // give 0, then 1, then 32.
      int hash = Integer.hashCode(this.column) * 31 + Integer.hashCode(this.row);
      hash = hash * 31 + Integer.hashCode(this.columnSpan);
      return hash * 31 + Integer.hashCode(this.rowSpan);
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("Cell(column=");
      builder.append(this.column);
      builder.append(", row=");
      builder.append(this.row);
      builder.append(", columnSpan=");
      builder.append(this.columnSpan);
      builder.append(", rowSpan=");
      builder.append(this.rowSpan);
      builder.append(")");
      return builder.toString();
   }
}
