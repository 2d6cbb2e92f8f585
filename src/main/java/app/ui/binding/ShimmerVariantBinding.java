/*
 * Binds a layout with a ShimmerFrameLayout root and one required child, storing both as plain
 * View. variant tells getRoot how to cast the root. inflate always produces variant 0, while the
 * public constructor accepts any variant.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.shimmer.ShimmerFrameLayout;

public final class ShimmerVariantBinding implements androidx.viewbinding.ViewBinding {
   // Selects the layout this binding was built for
   public final int variant;
   public final View rootView;
   public final View shimmerTextListContainer;

   /**
    * The variant passed in must match rootView's runtime type as getRoot casts it. For example,
    * variant 1 needs a LinearLayout, or getRoot throws ClassCastException.
    */
   public ShimmerVariantBinding(
      View rootView,
      View shimmerTextListContainer,
      int variant
   ) {
      this.variant = variant;
      this.rootView = rootView;
      this.shimmerTextListContainer = shimmerTextListContainer;
   }

   public static ShimmerVariantBinding inflate(
      LayoutInflater inflater,
      ViewGroup parent,
      boolean attachToParent
   ) {
      View root = inflater.inflate(2131558677, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      // The cast runs before the child lookup, so a root of another type fails with
      // ClassCastException before any missing-child check.
      ShimmerFrameLayout layout = (ShimmerFrameLayout) root;
      // This child must exist and is stored in shimmerTextListContainer.
      View container = androidx.viewbinding.ViewBindings.findChildViewById(root, 2131363233);
      if (container == null) {
         String missingId = root.getResources().getResourceName(2131363233);
         throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
      // Variant 0 matches the ShimmerFrameLayout cast in getRoot.
      return new ShimmerVariantBinding(layout, container, 0);
   }

   @Override
   public final View getRoot() {
      // Variants above 2, and negative ones, fall through to the FrameLayout cast.
      switch (variant) {
         case 0:
            return (ShimmerFrameLayout) rootView;
         case 1:
            return (LinearLayout) rootView;
         case 2:
            return (TextView) rootView;
         default:
            return (FrameLayout) rootView;
      }
   }
}
