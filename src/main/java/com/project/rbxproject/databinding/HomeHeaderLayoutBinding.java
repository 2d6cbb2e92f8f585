/*
 * Holds the header's root and its two child views in final fields, so code that fills the header
 * reads them directly; getRoot returns the root typed as ConstraintLayout.
 */
package com.project.rbxproject.databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/** Binding of home_header_layout, Home's greeting header (HomeHeaderBindingInflater builds it; HomeItemBinder kind 8 binds it). */
public final class HomeHeaderLayoutBinding implements ViewBinding {
   public final ConstraintLayout rootView;
   public final ImageView infoButton;
   public final TextView titleView;

   /**
    * Takes views the caller has already found; it does no lookup or null check of its own.
    */
   public HomeHeaderLayoutBinding(ConstraintLayout rootView, ImageView infoButton, TextView titleView) {
      this.rootView = rootView;
      this.infoButton = infoButton;
      this.titleView = titleView;
   }

   @Override
   public ConstraintLayout getRoot() {
      return rootView;
   }
}
