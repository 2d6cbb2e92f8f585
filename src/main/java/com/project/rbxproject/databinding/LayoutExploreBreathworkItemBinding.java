package com.project.rbxproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.project.rbxproject.R;

/** A breathing exercise card of the explore page (ExploreBelreniaInflater inflates it). */
public final class LayoutExploreBreathworkItemBinding implements ViewBinding {
   public final ConstraintLayout rootView;

   public LayoutExploreBreathworkItemBinding(ConstraintLayout rootView) {
      this.rootView = rootView;
   }

   public static LayoutExploreBreathworkItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.layout_explore_breathwork_item, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return new LayoutExploreBreathworkItemBinding((ConstraintLayout) root);
   }

   @Override
   public View getRoot() {
      return rootView;
   }
}
