package com.project.rbxproject.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/** Binding of Home's offer card (HomeItemBinder kind 1 binds its container and button; its inflater, HomeMarketingBindingInflater, is not built). */
public final class HomeMarketingItemLayoutBinding implements ViewBinding {
   public final View rootView;
   public final View container;
   public final View button;

   public HomeMarketingItemLayoutBinding(View rootView, View container, View button) {
      this.rootView = rootView;
      this.container = container;
      this.button = button;
   }

   @Override
   public View getRoot() {
      return rootView;
   }
}
