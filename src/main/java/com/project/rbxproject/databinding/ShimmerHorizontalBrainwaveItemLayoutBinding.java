/*
 * Inflates the horizontal brainwave placeholder and holds only its ShimmerFrameLayout root.
 */
package com.project.rbxproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.facebook.shimmer.ShimmerFrameLayout;

import androidx.viewbinding.ViewBinding;

import com.project.rbxproject.R;

/** The loading placeholder of a horizontal brainwave card. */
public final class ShimmerHorizontalBrainwaveItemLayoutBinding implements ViewBinding {
   public final ShimmerFrameLayout rootView;

   public ShimmerHorizontalBrainwaveItemLayoutBinding(ShimmerFrameLayout rootView) {
      this.rootView = rootView;
   }

   public static ShimmerHorizontalBrainwaveItemLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // With false, the inflater does not attach the view but still sizes it with the parent's
      // layout params. Attaching is done by addView below, which needs a non-null parent.
      View root = inflater.inflate(R.layout.shimmer_horizontal_brainwave_item_layout, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return new ShimmerHorizontalBrainwaveItemLayoutBinding((ShimmerFrameLayout) root);
   }

   /**
    * Declared as View, so callers reach shimmer methods through the rootView field or a cast.
    */
   @Override
   public View getRoot() {
      return rootView;
   }
}
