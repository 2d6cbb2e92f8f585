package com.project.rbxproject.databinding;

import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/** Binding of layout_insights_section_header, whose root is the header text. */
public final class LayoutInsightsSectionHeaderBinding implements ViewBinding {
  public final TextView rootView;

  public LayoutInsightsSectionHeaderBinding(TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  public TextView getRoot() {
    return rootView;
  }
}
