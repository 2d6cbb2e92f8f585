/*
 * Inflates fragment_home and stores its one RecyclerView, looked up by id homeList, in labelView.
 * Attaching to parent, when requested, runs before the lookup, so a layout without homeList can
 * leave the root added to parent while the NullPointerException propagates.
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

/** Binding for HomeFragment's layout: one list that holds every section. */
public final class FragmentHomeBinding implements ViewBinding {

  public final FrameLayout root;

  public final RecyclerView labelView;

  private FragmentHomeBinding(FrameLayout root, RecyclerView labelView) {
    this.root = root;
    this.labelView = labelView;
  }

  public static FragmentHomeBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The lookup searches the root's subtree by homeList; the result lands in the field named
    // labelView.
    RecyclerView list = ViewBindings.findChildViewById(root, R.id.homeList);
    if (list == null) {
      throw new NullPointerException(
          "Missing required view with ID: ".concat(root.getResources().getResourceName(R.id.homeList)));
    }
    return new FragmentHomeBinding((FrameLayout) root, list);
  }

  @Override
  public FrameLayout getRoot() {
    return root;
  }
}
