/*
 * Holds the quote-of-the-day card's root and five child views in final fields, all passed in
 * already found. There is no inflate or bind here, so every lookup and null check happens in the
 * caller.
 */
package com.project.rbxproject.databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/** Binding of insights_quote_day_view_layout (InsightsQuoteDayBinder builds it). */
public final class InsightsQuoteDayViewLayoutBinding implements ViewBinding {
  public final ConstraintLayout rootView;
  public final TextView txtCategory;
  public final ImageView imgPlay;
  public final TextView txtSubText;
  public final TextView txtUserGuide;
  public final ImageView imgLock;

  public InsightsQuoteDayViewLayoutBinding(ConstraintLayout rootView, TextView txtCategory, ImageView imgPlay,
      TextView txtSubText, TextView txtUserGuide, ImageView imgLock) {
    this.rootView = rootView;
    this.txtCategory = txtCategory;
    this.imgPlay = imgPlay;
    this.txtSubText = txtSubText;
    this.txtUserGuide = txtUserGuide;
    this.imgLock = imgLock;
  }

  /**
   * Narrowed to ConstraintLayout, so callers get the concrete root without a cast.
   */
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
