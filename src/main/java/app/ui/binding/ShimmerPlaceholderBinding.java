/*
 * Wraps the root of the quote list's placeholder row, a shimmer frame, in a binding whose getRoot
 * returns that frame.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.facebook.shimmer.ShimmerFrameLayout;

public final class ShimmerPlaceholderBinding implements ViewBinding {
  // Which of the merged layouts this binding wraps.
  public final int variant;

  public final ShimmerFrameLayout rootView;

  public ShimmerPlaceholderBinding(@NonNull ShimmerFrameLayout rootView, int variant) {
    this.variant = variant;
    this.rootView = rootView;
  }

  /** The quote list's placeholder row (shimmer_quote_item). */
  public static ShimmerPlaceholderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Here attaching is left to the inflater: when attachToParent is true, LayoutInflater returns
    // parent rather than the new row.
    View root = inflater.inflate(com.project.rbxproject.R.layout.shimmer_quote_item, parent, attachToParent);
    // So when attached, the row is taken as parent's last child, the one just added; otherwise
    // root is the row itself. Either way the cast needs a ShimmerFrameLayout.
    return new ShimmerPlaceholderBinding((ShimmerFrameLayout) (attachToParent ? parent.getChildAt(parent.getChildCount() - 1) : root), 0);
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
}
