package com.project.rbxproject.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

/** A feature preview card; built by FeaturePreviewBindingInflater. */
public final class ItemFeaturePreviewBinding implements ViewBinding {
   public final ConstraintLayout rootView;
   public final MaterialCardView card;
   public final ImageView image;
   public final ConstraintLayout container;
   public final TextView title;

   public ItemFeaturePreviewBinding(ConstraintLayout rootView, MaterialCardView card, ImageView image,
         ConstraintLayout container, TextView title) {
      this.rootView = rootView;
      this.card = card;
      this.image = image;
      this.container = container;
      this.title = title;
   }

   @Override
   public View getRoot() {
      return rootView;
   }
}
