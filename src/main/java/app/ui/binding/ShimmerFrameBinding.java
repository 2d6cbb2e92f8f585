/*
 * Inflates a layout whose root must be a ShimmerFrameLayout and wraps it without looking up any
 * child views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.shimmer.ShimmerFrameLayout;

public final class ShimmerFrameBinding implements androidx.viewbinding.ViewBinding {
   public final ShimmerFrameLayout rootView;

   public ShimmerFrameBinding(ShimmerFrameLayout rootView) {
      this.rootView = rootView;
   }

   public static ShimmerFrameBinding inflate(
      LayoutInflater inflater,
      ViewGroup parent,
      boolean attachToParent
   ) {
      // Inflated detached and then added when attachToParent is true, so parent must be non-null
      // in that case.
      View root = inflater.inflate(2131558674, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      // A null root raises NullPointerException with the message rootView. Otherwise the cast
      // throws ClassCastException if the root has a different type.
      if (root == null) {
         throw new NullPointerException("rootView");
      } else {
         return new ShimmerFrameBinding((ShimmerFrameLayout) root);
      }
   }

   @Override
   public final View getRoot() {
      return this.rootView;
   }
}
