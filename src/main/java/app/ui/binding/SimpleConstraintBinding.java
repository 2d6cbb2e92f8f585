package app.ui.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Wraps an already inflated ConstraintLayout. a() returns it unchanged, with no child views bound.
 */
public final class SimpleConstraintBinding implements e2.a_2 {
   public final ConstraintLayout rootView;

   public SimpleConstraintBinding(ConstraintLayout rootView) {
      this.rootView = rootView;
   }

   @Override
   public final View a() {
      return this.rootView;
   }
}
