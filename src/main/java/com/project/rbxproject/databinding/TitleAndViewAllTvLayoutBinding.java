/*
 * Inflates the section title layout and keeps its LinearLayout root. The title and link inside are
 * not looked up, so callers that need them must find them under the root.
 */
package com.project.rbxproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.project.rbxproject.R;

/** A section title with its view-all link (the code only inflates it). */
public final class TitleAndViewAllTvLayoutBinding implements ViewBinding {
   public final LinearLayout rootView;

   public TitleAndViewAllTvLayoutBinding(LinearLayout rootView) {
      this.rootView = rootView;
   }

   public static TitleAndViewAllTvLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.title_and_view_all_tv_layout, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      // The layout's root must be a LinearLayout, or this cast throws.
      return new TitleAndViewAllTvLayoutBinding((LinearLayout) root);
   }

   @Override
   public View getRoot() {
      return rootView;
   }
}
