/*
 * Inflates the vertical brainwave row layout and keeps its FrameLayout root, the only view this
 * binding exposes.
 */
package com.project.rbxproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.project.rbxproject.R;

/** A brainwave row of a vertical list (the code only inflates it). */
public final class VerticalBrainwaveItemLayoutBinding implements ViewBinding {
   public final FrameLayout rootView;

   public VerticalBrainwaveItemLayoutBinding(FrameLayout rootView) {
      this.rootView = rootView;
   }

   public static VerticalBrainwaveItemLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Attaching is left to addView below, so the result is the layout's own root; had the
      // inflater attached, it would have returned the parent instead.
      View root = inflater.inflate(R.layout.vertical_brainwave_item_layout, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return new VerticalBrainwaveItemLayoutBinding((FrameLayout) root);
   }

   @Override
   public View getRoot() {
      return rootView;
   }
}
