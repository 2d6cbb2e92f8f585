/*
 * Wraps an inflated offer card. bind looks up the container and button by ID under the given root
 * and keeps them with the root in final fields. It fails at once when either view is absent,
 * rather than returning a binding with a null view.
 */
package com.project.rbxproject.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.project.rbxproject.R;

/** Binding of Home's offer card (HomeItemBinder kind 1 binds its container and button; HomeMarketingBindingInflater inflates it). */
public final class HomeMarketingItemLayoutBinding implements ViewBinding {
   public final View rootView;
   public final View container;
   public final View button;

   public HomeMarketingItemLayoutBinding(View rootView, View container, View button) {
      this.rootView = rootView;
      this.container = container;
      this.button = button;
   }

   public static HomeMarketingItemLayoutBinding bind(View rootView) {
      View container = ViewBindings.findChildViewById(rootView, R.id.container);
      View button = ViewBindings.findChildViewById(rootView, R.id.button);
      if (container == null || button == null) {
         // When both views are missing, the message names the container, because it is tested
         // first.
         int missingId = container == null ? R.id.container : R.id.button;
         throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(missingId));
      }
      return new HomeMarketingItemLayoutBinding(rootView, container, button);
   }

   @Override
   public View getRoot() {
      return rootView;
   }
}
