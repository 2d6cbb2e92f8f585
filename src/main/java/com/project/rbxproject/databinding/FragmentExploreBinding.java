/*
 * Inflates fragment_explore and binds its single RecyclerView, found under id exploreList, to the
 * field labelView. The root is added to parent only when attachToParent is true, and that happens
 * before the list lookup, so on a missing id the root may already be attached when the exception
 * is thrown.
 */
package com.project.rbxproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.project.rbxproject.R;

/** Binding for ExploreFragment's layout: one list that holds every section. */
public final class FragmentExploreBinding implements ViewBinding {

  public final FrameLayout root;

  public final RecyclerView labelView;

  private FragmentExploreBinding(FrameLayout root, RecyclerView labelView) {
    this.root = root;
    this.labelView = labelView;
  }

  public static FragmentExploreBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_explore, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The id searched is exploreList while the field is labelView; callers reach the list through
    // labelView.
    RecyclerView list = ViewBindings.findChildViewById(root, R.id.exploreList);
    if (list == null) {
      throw new NullPointerException(
          "Missing required view with ID: ".concat(root.getResources().getResourceName(R.id.exploreList)));
    }
    return new FragmentExploreBinding((FrameLayout) root, list);
  }

  /**
   * Returns the root typed as FrameLayout, so callers need no cast.
   */
  @Override
  public FrameLayout getRoot() {
    return root;
  }
}
