/*
 * Binds only the root FrameLayout of binaural_beat_guide_layout and looks up no children, so
 * construction cannot fail on a missing id. inflate inflates unattached and adds the root to
 * parent only when attachToParent is true, which then needs a non-null parent; the root must be a
 * FrameLayout for the cast.
 */
package com.project.rbxproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.project.rbxproject.R;

/** The binaural-beat guide block (the code only inflates it). */
public final class BinauralBeatGuideLayoutBinding implements ViewBinding {
   public final FrameLayout rootView;

   public BinauralBeatGuideLayoutBinding(FrameLayout rootView) {
      this.rootView = rootView;
   }

   public static BinauralBeatGuideLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.binaural_beat_guide_layout, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return new BinauralBeatGuideLayoutBinding((FrameLayout) root);
   }

   @Override
   public View getRoot() {
      return rootView;
   }
}
