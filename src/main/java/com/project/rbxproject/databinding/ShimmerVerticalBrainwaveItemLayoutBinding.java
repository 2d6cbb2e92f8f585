/*
 * Inflates the vertical brainwave placeholder and keeps its ShimmerFrameLayout root as the
 * binding's only view.
 */
package com.project.rbxproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.facebook.shimmer.ShimmerFrameLayout;

import androidx.viewbinding.ViewBinding;

import com.project.rbxproject.R;

/** The loading placeholder of a vertical brainwave row. */
public final class ShimmerVerticalBrainwaveItemLayoutBinding implements ViewBinding {
   public final ShimmerFrameLayout rootView;

   public ShimmerVerticalBrainwaveItemLayoutBinding(ShimmerFrameLayout rootView) {
      this.rootView = rootView;
   }

   public static ShimmerVerticalBrainwaveItemLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // At this point the parent, when given, only supplies layout params.
      View root = inflater.inflate(R.layout.shimmer_vertical_brainwave_item_layout, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      // A layout whose top element is not a ShimmerFrameLayout fails here with ClassCastException,
      // after the view may already have been added to parent.
      return new ShimmerVerticalBrainwaveItemLayoutBinding((ShimmerFrameLayout) root);
   }

   @Override
   public View getRoot() {
      return rootView;
   }
}
