/*
 * Plain holder of a title row's root and its headline text view; it has no inflate method and
 * looks nothing up, so whoever constructs it must pass both views already found.
 */
package com.project.rbxproject.databinding;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/** Binding of continue_listening_title_layout (made by app.ui.callbacks.ContinueListeningTitleInflater). */
public final class ContinueListeningTitleLayoutBinding implements ViewBinding {
   public final ConstraintLayout rootView;
   public final TextView headline;

   public ContinueListeningTitleLayoutBinding(ConstraintLayout rootView, TextView headline) {
      this.rootView = rootView;
      this.headline = headline;
   }

   @Override
   public ConstraintLayout getRoot() {
      return rootView;
   }
}
