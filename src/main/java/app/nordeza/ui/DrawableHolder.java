/*
 * Wraps one Drawable reference, fixed at construction, with no null check.
 */
package app.nordeza.ui;

import android.graphics.drawable.Drawable;

public final class DrawableHolder {
   public final Drawable drawable;

   public DrawableHolder(Drawable drawable) {
      this.drawable = drawable;
   }
}
