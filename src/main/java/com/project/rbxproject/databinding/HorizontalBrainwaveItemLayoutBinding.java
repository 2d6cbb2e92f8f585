/*
 * Inflates the horizontal brainwave card layout and keeps its FrameLayout root, the only view it
 * exposes.
 */
package com.project.rbxproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.project.rbxproject.R;

/** A brainwave card of a horizontal rail (the code only inflates it). */
public final class HorizontalBrainwaveItemLayoutBinding implements ViewBinding {
   public final FrameLayout rootView;

   public HorizontalBrainwaveItemLayoutBinding(FrameLayout rootView) {
      this.rootView = rootView;
   }

   public static HorizontalBrainwaveItemLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Passing false keeps the inflater's return value as the layout root instead of the parent,
      // while a non-null parent still supplies layout params. Attaching is done by addView below,
      // which needs a non-null parent.
      View root = inflater.inflate(R.layout.horizontal_brainwave_item_layout, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return new HorizontalBrainwaveItemLayoutBinding((FrameLayout) root);
   }

   @Override
   public View getRoot() {
      return rootView;
   }
}
