/*
 * Wraps an already inflated ShimmerFrameLayout as a view binding that has no child views; getRoot
 * returns that layout.
 */
package app.ui.binding;

import android.view.View;

import com.facebook.shimmer.ShimmerFrameLayout;

public final class ShimmerContainerBinding implements androidx.viewbinding.ViewBinding {
   public final ShimmerFrameLayout rootView;

   public ShimmerContainerBinding(ShimmerFrameLayout rootView) {
      this.rootView = rootView;
   }

   @Override
   public final View getRoot() {
      return this.rootView;
   }
}
