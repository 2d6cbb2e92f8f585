/*
 * Holds the root ConstraintLayout of the search screen and nine child views passed in by the
 * caller: back and x buttons, the query field, the empty and no-results panels, title and subtitle
 * texts, the result list and a progress indicator. There is no inflate method and no lookup, so
 * the constructor checks nothing and stores a null argument as is.
 */
package com.project.rbxproject.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.progressindicator.CircularProgressIndicator;

/**
 * Binding of fragment_search_beat_library; SearchBeatLibraryFragment looks its views up itself.
 */
public final class FragmentSearchBeatLibraryBinding implements ViewBinding {

  public final ConstraintLayout root;

  public final AppCompatImageButton backButton;

  public final EditText editTextView;

  public final LinearLayout emptyView;

  public final TextView subtitleText;

  public final TextView titleText;

  public final LinearLayout noResultsView;

  public final RecyclerView recyclerView;

  public final CircularProgressIndicator progressIndicator;

  public final AppCompatImageButton xButton;

  public FragmentSearchBeatLibraryBinding(
      ConstraintLayout root,
      AppCompatImageButton backButton,
      EditText editTextView,
      LinearLayout emptyView,
      TextView subtitleText,
      TextView titleText,
      LinearLayout noResultsView,
      RecyclerView recyclerView,
      CircularProgressIndicator progressIndicator,
      AppCompatImageButton xButton
  ) {
    // Each argument is stored unchanged; argument order must match the parameter list, since
    // several share a type and a swap would compile.
    this.root = root;
    this.backButton = backButton;
    this.editTextView = editTextView;
    this.emptyView = emptyView;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.noResultsView = noResultsView;
    this.recyclerView = recyclerView;
    this.progressIndicator = progressIndicator;
    this.xButton = xButton;
  }

  /**
   * Widens the root to View, so code needing ConstraintLayout methods reads the root field
   * instead.
   */
  @Override
  public View getRoot() {
    return root;
  }
}
