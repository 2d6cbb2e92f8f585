/*
 * Pairs the beat list title's ConstraintLayout root with its single TextView, both passed in
 * already found; getRoot returns the root as View.
 */
package com.project.rbxproject.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/** A section title of the beat list. */
public final class TitleBrainwaveLibraryLayoutBinding implements ViewBinding {
   public final ConstraintLayout rootView;
   public final TextView textView;

   public TitleBrainwaveLibraryLayoutBinding(ConstraintLayout rootView, TextView textView) {
      this.rootView = rootView;
      this.textView = textView;
   }

   @Override
   public View getRoot() {
      return rootView;
   }
}
