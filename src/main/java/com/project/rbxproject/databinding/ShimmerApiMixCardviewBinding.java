/*
 * Inflates the mix card placeholder and keeps its ShimmerFrameLayout root, which is the whole of
 * the binding.
 */
package com.project.rbxproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.project.rbxproject.R;

/** The loading placeholder of a curated mix card. */
public final class ShimmerApiMixCardviewBinding implements ViewBinding {
   public final ShimmerFrameLayout rootView;

   public ShimmerApiMixCardviewBinding(ShimmerFrameLayout rootView) {
      this.rootView = rootView;
   }

   public static ShimmerApiMixCardviewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.shimmer_api_mix_cardview, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      // The cast needs the layout's root element to be a ShimmerFrameLayout. Keeping that type in
      // the field lets callers start or stop the shimmer without a cast.
      return new ShimmerApiMixCardviewBinding((ShimmerFrameLayout) root);
   }

   @Override
   public View getRoot() {
      return rootView;
   }
}
