/*
 * Holds a vertical mix card's views: the MaterialCardView root, the art and cover images, the
 * title, author and duration texts, the more-options icon, two blur layers with a foreground icon,
 * and a nested media player card. The constructor stores each view as given, so all lookups and
 * null handling belong to the caller.
 */
package com.project.rbxproject.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import app.blur.BlurView;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;

/** A vertical mix card; built by VerticalMixItemBindingInflater. */
public final class VerticalMixItemLayoutBinding implements ViewBinding {
   public final MaterialCardView rootView;
   public final ImageView albumArt;
   public final ImageView moreOptions;
   public final TextView mixTitle;
   public final TextView mixAuthorName;
   /**
    * A ShapeableImageView, unlike albumArt, so its corner shape can be set in code.
    */
   public final ShapeableImageView coverImageView;
   public final BlurView blurViewPrem;
   public final BlurView btnBgCustom;
   public final ImageView btnFgCustom;
   public final TextView duration;
   public final MaterialCardView mediaPlayerView;

   public VerticalMixItemLayoutBinding(MaterialCardView rootView, ImageView albumArt, ImageView moreOptions,
         TextView mixTitle, TextView mixAuthorName, ShapeableImageView coverImageView, BlurView blurViewPrem,
         BlurView btnBgCustom, ImageView btnFgCustom, TextView duration, MaterialCardView mediaPlayerView) {
      this.rootView = rootView;
      this.albumArt = albumArt;
      this.moreOptions = moreOptions;
      this.mixTitle = mixTitle;
      this.mixAuthorName = mixAuthorName;
      this.coverImageView = coverImageView;
      this.blurViewPrem = blurViewPrem;
      this.btnBgCustom = btnBgCustom;
      this.btnFgCustom = btnFgCustom;
      this.duration = duration;
      this.mediaPlayerView = mediaPlayerView;
   }

   /**
    * Declared as View although the field is a MaterialCardView; use rootView for card-specific
    * methods.
    */
   @Override
   public View getRoot() {
      return rootView;
   }
}
