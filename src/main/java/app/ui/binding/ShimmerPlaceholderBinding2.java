/*
 * Holds a single ShimmerFrameLayout built by its caller, with no child views; getRoot returns that
 * stored layout.
 */
package app.ui.binding;

import android.view.View;

import com.facebook.shimmer.ShimmerFrameLayout;

public final class ShimmerPlaceholderBinding2 implements androidx.viewbinding.ViewBinding {
   public final ShimmerFrameLayout rootView;

   public ShimmerPlaceholderBinding2(ShimmerFrameLayout rootView) {
      this.rootView = rootView;
   }

   @Override
   public final View getRoot() {
      return this.rootView;
   }
}
