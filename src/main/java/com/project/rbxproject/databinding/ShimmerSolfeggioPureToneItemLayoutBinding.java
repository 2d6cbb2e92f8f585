/*
 * Wraps an already inflated ShimmerFrameLayout as the pure-tone row placeholder. With no inflate
 * here, the caller supplies the root and getRoot returns it unchanged.
 */
package com.project.rbxproject.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.facebook.shimmer.ShimmerFrameLayout;

/** The shimmer placeholder of a solfeggio pure-tone row. */
public final class ShimmerSolfeggioPureToneItemLayoutBinding implements ViewBinding {
   public final ShimmerFrameLayout rootView;

   public ShimmerSolfeggioPureToneItemLayoutBinding(ShimmerFrameLayout rootView) {
      this.rootView = rootView;
   }

   @Override
   public View getRoot() {
      return rootView;
   }
}
