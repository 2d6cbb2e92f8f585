/*
 * Wraps an inflated activity_main layout and resolves its child views once, in the constructor, so
 * callers read typed fields instead of searching the view tree. The inflate overloads inflate the
 * layout unattached, optionally add it to a parent, then pass the root to the private constructor,
 * which calls require for each id in turn. getRoot returns the same RelativeLayout that mainLayout
 * holds.
 */
package com.project.rbxproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.project.rbxproject.R;

/**
 * Binding for MainActivity's layout: the nav host, the play controls bar and the bottom
 * navigation. mainBnv, bottomNavigation and promoPanel are the same bottom navigation view.
 */
public final class ActivityMainBinding implements ViewBinding {

  public final RelativeLayout root;

  public final RelativeLayout mainLayout;

  public final LinearLayout bottomAnchoredColumn;

  public final BottomNavigationView mainBnv;

  public final View bottomNavigation;

  public final View promoPanel;

  public final View planPicker;

  public final View playControls;

  public final TextView titleView;

  public final TextView subtitleView;

  public final TextView soundCountView;

  public final ImageView scrollView;

  public final View priceView;

  public final ImageView discountView;

  public final View recyclerView;

  public final View labelView;

  public final View detailView;

  public final View footerView;

  public final View placeholderImage;

  public final View soundImage1;

  public final View soundImage2;

  public final View soundImage3;

  public final View soundImage4;

  public final View soundImage5;

  /**
   * Runs only from inflate; lookups go top to bottom, so when several ids are absent the exception
   * names the first one in this order.
   */
  private ActivityMainBinding(RelativeLayout root) {
    this.root = root;
    this.mainLayout = root;
    this.bottomAnchoredColumn = require(root, R.id.bottomAnchoredColumn);
    this.mainBnv = require(root, R.id.mainBnv);
    this.bottomNavigation = mainBnv;
    this.promoPanel = mainBnv;
    this.planPicker = require(root, R.id.planPicker);
    this.playControls = require(root, R.id.playControls);
    this.titleView = require(root, R.id.titleView);
    this.subtitleView = require(root, R.id.subtitleView);
    this.soundCountView = require(root, R.id.soundCountView);
    this.scrollView = require(root, R.id.scrollView);
    this.priceView = require(root, R.id.priceView);
    this.discountView = require(root, R.id.discountView);
    this.recyclerView = require(root, R.id.recyclerView);
    this.labelView = require(root, R.id.labelView);
    this.detailView = require(root, R.id.detailView);
    this.footerView = require(root, R.id.footerView);
    this.placeholderImage = require(root, R.id.placeholderImage);
    this.soundImage1 = require(root, R.id.soundImage1);
    this.soundImage2 = require(root, R.id.soundImage2);
    this.soundImage3 = require(root, R.id.soundImage3);
    this.soundImage4 = require(root, R.id.soundImage4);
    this.soundImage5 = require(root, R.id.soundImage5);
  }

  /**
   * The return type is inferred from the field being assigned, so a found view of a different
   * class fails with ClassCastException in the constructor rather than on later use.
   */
  private static <T extends View> T require(View root, int id) {
    T view = ViewBindings.findChildViewById(root, id);
    // A null from findChildViewById means no view with this id exists under root; the message
    // carries the full resource name from getResourceName.
    if (view == null) {
      throw new NullPointerException(
          "Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
    return view;
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater) {
    // Passes a null parent with attachToParent false, so the branch that calls parent.addView
    // never runs.
    return inflate(inflater, null, false);
  }

  public static ActivityMainBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false makes inflate return the layout's own root, which the cast below
    // needs; attaching is done separately and then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new ActivityMainBinding((RelativeLayout) root);
  }

  @Override
  public RelativeLayout getRoot() {
    return root;
  }
}
