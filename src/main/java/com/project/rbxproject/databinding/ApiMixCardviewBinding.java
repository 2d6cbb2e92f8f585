package com.project.rbxproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.project.rbxproject.R;

/** A curated mix card. */
public final class ApiMixCardviewBinding implements ViewBinding {
   public final MaterialCardView rootView;

   public ApiMixCardviewBinding(MaterialCardView rootView) {
      this.rootView = rootView;
   }

   public static ApiMixCardviewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.api_mix_cardview, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return new ApiMixCardviewBinding((MaterialCardView) root);
   }

   @Override
   public View getRoot() {
      return rootView;
   }
}
