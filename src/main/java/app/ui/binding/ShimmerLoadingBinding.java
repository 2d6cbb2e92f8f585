/*
 * Inflates one of two shimmer loading layouts and wraps its root, recording in variant which
 * layout was used. The three-argument inflate can also add the new root to parent. The
 * two-argument form never attaches it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.shimmer.ShimmerFrameLayout;

public final class ShimmerLoadingBinding implements androidx.viewbinding.ViewBinding {
  // Which of the two merged layouts this binding was inflated from (0 or 1).
  public final int variant;

  public final ShimmerFrameLayout rootView;

  public ShimmerLoadingBinding(@NonNull ShimmerFrameLayout rootView, int variant) {
    this.variant = variant;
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
  public static ShimmerLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false so the new root itself comes back. Attaching, when asked
    // for, is then done by addView, which needs parent to be non-null.
    View root = inflater.inflate(2131558665, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    if (root == null) {
      throw new NullPointerException("rootView");
    }

    // The cast requires the layout's top element to be a ShimmerFrameLayout; variant 0 marks this
    // layout.
    return new ShimmerLoadingBinding((ShimmerFrameLayout) root, 0);
  }

  @NonNull
  public static ShimmerLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // This is a different layout from the three-argument overload's, so the two overloads are not
    // interchangeable; this one yields variant 1.
    View root = inflater.inflate(2131558664, parent, false);
    if (root == null) {
      throw new NullPointerException("rootView");
    }

    return new ShimmerLoadingBinding((ShimmerFrameLayout) root, 1);
  }
}
