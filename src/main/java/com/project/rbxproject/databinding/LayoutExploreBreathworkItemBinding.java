/*
 * Inflates the breathing exercise card, finds its title, subtitle, image, lock overlay and card by
 * ID, and keeps them beside the root in final fields. The findViewById results are passed on
 * unchecked, so a field is null when its ID is absent from the layout. That null only shows when
 * code reads the field.
 */
package com.project.rbxproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.blur.BlurView;
import com.project.rbxproject.R;

/**
 * A breathing exercise card of the explore page (ExploreBelreniaInflater inflates it); the views are the ones
 * ExploreBindingAction kind 0 binds, where it is called ExploreItemLayoutBinding.
 */
public final class LayoutExploreBreathworkItemBinding implements ViewBinding {
   public final ConstraintLayout rootView;
   public final TextView titleText;
   public final TextView subtitleText;
   public final ImageView image;
   public final BlurView lockIcon;
   /**
    * Typed as plain View, so only View methods apply without a cast.
    */
   public final View card;

   public LayoutExploreBreathworkItemBinding(ConstraintLayout rootView, TextView titleText, TextView subtitleText,
         ImageView image, BlurView lockIcon, View card) {
      this.rootView = rootView;
      this.titleText = titleText;
      this.subtitleText = subtitleText;
      this.image = image;
      this.lockIcon = lockIcon;
      this.card = card;
   }

   public static LayoutExploreBreathworkItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.layout_explore_breathwork_item, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      // The cast needs the layout's top element to be a ConstraintLayout; any other root throws
      // ClassCastException here, after the view may already have been added to parent.
      return new LayoutExploreBreathworkItemBinding((ConstraintLayout) root, root.findViewById(R.id.title_text),
            root.findViewById(R.id.subtitle_text), root.findViewById(R.id.breathwork_image),
            root.findViewById(R.id.breathwork_lock_icon), root.findViewById(R.id.breathwork_card));
   }

   @Override
   public View getRoot() {
      return rootView;
   }
}
