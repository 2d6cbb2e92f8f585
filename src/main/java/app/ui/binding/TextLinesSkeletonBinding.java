/*
 * Wraps a shimmer frame that holds skeleton text-line placeholders. Which constructor runs fixes
 * variant: the one-argument form sets 0 and the form taking two line views sets 1. inflate always
 * goes through the one-argument constructor, so bindings it creates report variant 0.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.project.rbxproject.ui.custom.TextLinesSkeletonView;

public final class TextLinesSkeletonBinding implements androidx.viewbinding.ViewBinding {
  // 0 for the plain layout, 1 for the layout with text line skeletons.
  public final int variant;

  public final ShimmerFrameLayout rootView;

  public TextLinesSkeletonBinding(@NonNull ShimmerFrameLayout rootView) {
    // variant is fixed by the constructor chosen, not passed in.
    variant = 0;
    this.rootView = rootView;
  }

  public TextLinesSkeletonBinding(@NonNull ShimmerFrameLayout rootView,
      @NonNull TextLinesSkeletonView firstLinesView, @NonNull TextLinesSkeletonView secondLinesView) {
    // The two line views are accepted but not stored, so this binding gives access only to the
    // root frame.
    variant = 1;
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    switch (variant) {
      case 0:
        return rootView;
      default:
        return rootView;
    }
  }

  @NonNull
  public static TextLinesSkeletonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false and added with addView only when requested; parent must be
    // non-null in that case.
    View root = inflater.inflate(2131558667, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    if (root == null) {
      throw new NullPointerException("rootView");
    }

    // The cast requires the layout's root to be a ShimmerFrameLayout.
    return new TextLinesSkeletonBinding((ShimmerFrameLayout) root);
  }
}
