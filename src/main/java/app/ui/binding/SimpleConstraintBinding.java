/*
 * Wraps a ConstraintLayout built elsewhere as a view binding; it holds no child views, and getRoot
 * returns that root.
 */
package app.ui.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class SimpleConstraintBinding implements androidx.viewbinding.ViewBinding {
   public final ConstraintLayout rootView;

   public SimpleConstraintBinding(ConstraintLayout rootView) {
      this.rootView = rootView;
   }

   @Override
   public final View getRoot() {
      return this.rootView;
   }
}
