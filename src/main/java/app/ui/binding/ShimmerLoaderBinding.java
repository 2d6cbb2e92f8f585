/*
 * Wraps a ShimmerFrameLayout created elsewhere as a view binding with no child views; getRoot
 * hands that layout back.
 */
package app.ui.binding;

import android.view.View;

import com.facebook.shimmer.ShimmerFrameLayout;

public final class ShimmerLoaderBinding implements androidx.viewbinding.ViewBinding {
   public final ShimmerFrameLayout rootView;

   public ShimmerLoaderBinding(ShimmerFrameLayout rootView) {
      this.rootView = rootView;
   }

   @Override
   public final View getRoot() {
      return this.rootView;
   }
}
