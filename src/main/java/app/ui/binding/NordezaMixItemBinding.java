package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.card.MaterialCardView;

import app.blur.BlurView;

/**
 * Written from its caller (the mix card of the beat and mix lists): the mix item's title and
 * subtitle, its new badge, the card with its two blur layers, and the main, circle and two ambient
 * images.
 */
public final class NordezaMixItemBinding implements androidx.viewbinding.ViewBinding {
   public final ConstraintLayout rootView;
   public final TextView nordezaTitle;
   public final TextView subtitleView;
   public final View newBadge;
   public final MaterialCardView parentCardView;
   public final BlurView lockIconBlurView;
   public final BlurView mainImageBlurView;
   public final ImageView mainImageView;
   public final ImageView circleImageView;
   public final ImageView ambientImageView1;
   public final ImageView ambientImageView2;

   public NordezaMixItemBinding(ConstraintLayout rootView, TextView nordezaTitle, TextView subtitleView, View newBadge,
         MaterialCardView parentCardView, BlurView lockIconBlurView, BlurView mainImageBlurView, ImageView mainImageView,
         ImageView circleImageView, ImageView ambientImageView1, ImageView ambientImageView2) {
      this.rootView = rootView;
      this.nordezaTitle = nordezaTitle;
      this.subtitleView = subtitleView;
      this.newBadge = newBadge;
      this.parentCardView = parentCardView;
      this.lockIconBlurView = lockIconBlurView;
      this.mainImageBlurView = mainImageBlurView;
      this.mainImageView = mainImageView;
      this.circleImageView = circleImageView;
      this.ambientImageView1 = ambientImageView1;
      this.ambientImageView2 = ambientImageView2;
   }

   @Override
   public ConstraintLayout getRoot() {
      return rootView;
   }
}
