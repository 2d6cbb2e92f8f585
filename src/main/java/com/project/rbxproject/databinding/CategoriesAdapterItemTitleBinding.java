/*
 * Keeps just the FrameLayout root of categories_adapter_item_title; no child views are resolved.
 * inflate always inflates without attaching so it gets the row's root back, attaches it to parent
 * by hand when attachToParent is set, and casts it, which throws ClassCastException if the root
 * element is not a FrameLayout.
 */
package com.project.rbxproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.project.rbxproject.R;

/** A title row of the categories list (the code only inflates it). */
public final class CategoriesAdapterItemTitleBinding implements ViewBinding {
   public final FrameLayout rootView;

   public CategoriesAdapterItemTitleBinding(FrameLayout rootView) {
      this.rootView = rootView;
   }

   public static CategoriesAdapterItemTitleBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.categories_adapter_item_title, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return new CategoriesAdapterItemTitleBinding((FrameLayout) root);
   }

   @Override
   public View getRoot() {
      return rootView;
   }
}
