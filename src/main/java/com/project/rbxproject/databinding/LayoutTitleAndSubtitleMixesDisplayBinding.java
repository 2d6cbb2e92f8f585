/*
 * Keeps the header's LinearLayout root and its three text views in final fields, set once by the
 * constructor from views the caller has already found; getRoot returns the root as a plain View.
 */
package com.project.rbxproject.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/** The title, subtitle and duration badge above a row of mixes. */
public final class LayoutTitleAndSubtitleMixesDisplayBinding implements ViewBinding {
   public final LinearLayout rootView;
   public final TextView title;
   public final TextView subtitle;
   public final TextView durationBadge;

   public LayoutTitleAndSubtitleMixesDisplayBinding(LinearLayout rootView, TextView title, TextView subtitle, TextView durationBadge) {
      this.rootView = rootView;
      this.title = title;
      this.subtitle = subtitle;
      this.durationBadge = durationBadge;
   }

   @Override
   public View getRoot() {
      return rootView;
   }
}
