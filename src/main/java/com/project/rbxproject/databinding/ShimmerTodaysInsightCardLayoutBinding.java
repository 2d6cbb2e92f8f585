/*
 * Holds the insight card placeholder's ShimmerFrameLayout root, given by the caller. getRoot
 * returns it with its shimmer type, so no cast is needed to drive the animation.
 */
package com.project.rbxproject.databinding;

import androidx.viewbinding.ViewBinding;

import com.facebook.shimmer.ShimmerFrameLayout;

/** Binding of shimmer_todays_insight_card_layout (made by app.ui.callbacks.TodaysInsightCardInflater). */
public final class ShimmerTodaysInsightCardLayoutBinding implements ViewBinding {
   public final ShimmerFrameLayout rootView;

   public ShimmerTodaysInsightCardLayoutBinding(ShimmerFrameLayout rootView) {
      this.rootView = rootView;
   }

   @Override
   public ShimmerFrameLayout getRoot() {
      return rootView;
   }
}
