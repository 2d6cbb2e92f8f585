/*
 * Wraps categories_fragment_item_layout by its FrameLayout root alone, with no child fields to
 * look up. The inflate call passes false so the card's own root comes back; parent.addView follows
 * only when attachToParent is true, and a null parent in that case throws. getRoot returns that
 * root as a plain View.
 */
package com.project.rbxproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.project.rbxproject.R;

/** A category card of the categories screen (the code only inflates it). */
public final class CategoriesFragmentItemLayoutBinding implements ViewBinding {
   public final FrameLayout rootView;

   public CategoriesFragmentItemLayoutBinding(FrameLayout rootView) {
      this.rootView = rootView;
   }

   public static CategoriesFragmentItemLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.categories_fragment_item_layout, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return new CategoriesFragmentItemLayoutBinding((FrameLayout) root);
   }

   @Override
   public View getRoot() {
      return rootView;
   }
}
