package com.project.rbxproject.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

import app.ui.binding.ExploreCardBinding;
import com.project.rbxproject.R;

/**
 * A feature preview card; built by FeaturePreviewBindingInflater. It is the explore feature tile that
 * ExploreItemBinder kind 12 binds as ExploreCardBinding: title, card (its button), badge card and image.
 */
public final class ItemFeaturePreviewBinding extends ExploreCardBinding implements ViewBinding {
   public final ConstraintLayout rootView;
   public final MaterialCardView card;
   public final ImageView image;
   public final ConstraintLayout container;
   public final TextView title;

   public ItemFeaturePreviewBinding(ConstraintLayout rootView, MaterialCardView card, ImageView image,
         ConstraintLayout container, TextView title) {
      super(rootView, title, card, rootView.findViewById(R.id.feature_preview_image_card), image);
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
