/*
 * Holds the breathing card's root and six child views handed in by the caller; nothing is inflated
 * or looked up here. Besides the fields, getters give some views under other names: background is
 * containerView, icon is iconImageView, subtitle is descriptionView, lock icon is the BlurView,
 * and card view is the root itself. titleView and playButton have no alias getter.
 */
package com.project.rbxproject.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.blur.BlurView;
import com.google.android.material.button.MaterialButton;

/** A breathing exercise card on the home page. */
public final class HomeBreathworkItemLayoutBinding implements ViewBinding {
   public final ConstraintLayout rootView;
   public final ImageView containerView;
   public final TextView descriptionView;
   public final ImageView iconImageView;
   public final TextView titleView;
   public final BlurView blurView;
   public final MaterialButton playButton;

   public HomeBreathworkItemLayoutBinding(ConstraintLayout rootView, ImageView containerView, TextView descriptionView, ImageView iconImageView, TextView titleView, BlurView blurView, MaterialButton playButton) {
      this.rootView = rootView;
      this.containerView = containerView;
      this.descriptionView = descriptionView;
      this.iconImageView = iconImageView;
      this.titleView = titleView;
      this.blurView = blurView;
      this.playButton = playButton;
   }

   @Override
   public ConstraintLayout getRoot() {
      return rootView;
   }

   // The names HomeItemBinder kind 7 (the daily breathing card) reads these views by.
   public ImageView getBackgroundView() { return containerView; }
   public ImageView getIconView() { return iconImageView; }
   public TextView getSubtitleView() { return descriptionView; }
   /**
    * The lock icon alias returns the BlurView field, not an ImageView.
    */
   public BlurView getLockIcon() { return blurView; }
   /**
    * Returns rootView, so getCardView and getRoot hand back the same object.
    */
   public ConstraintLayout getCardView() { return rootView; }
}
