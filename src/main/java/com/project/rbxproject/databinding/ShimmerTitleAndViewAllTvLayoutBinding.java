/*
 * Inflates the title placeholder layout and keeps its ShimmerFrameLayout root; no child views are
 * looked up.
 */
package com.project.rbxproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.project.rbxproject.R;

/** The loading placeholder of a section title with its view-all link. */
public final class ShimmerTitleAndViewAllTvLayoutBinding implements ViewBinding {
   public final ShimmerFrameLayout rootView;

   public ShimmerTitleAndViewAllTvLayoutBinding(ShimmerFrameLayout rootView) {
      this.rootView = rootView;
   }

   /**
    * With attachToParent true, the root is added to parent as its last child. With false, the
    * caller must add it, and parent may then be null.
    */
   public static ShimmerTitleAndViewAllTvLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.shimmer_title_and_view_all_tv_layout, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return new ShimmerTitleAndViewAllTvLayoutBinding((ShimmerFrameLayout) root);
   }

   @Override
   public View getRoot() {
      return rootView;
   }
}
