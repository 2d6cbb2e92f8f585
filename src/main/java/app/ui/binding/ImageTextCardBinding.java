/*
 * Inflates a card layout whose root is a shimmer frame and wraps that root in a binding. Before
 * building the binding, inflate checks that three required child views exist. If one is absent it
 * stops at once and throws, naming that view's resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.shimmer.ShimmerFrameLayout;

public final class ImageTextCardBinding implements androidx.viewbinding.ViewBinding {
  // Which of the merged layouts this binding was inflated from.
  public final int variant;

  public final ShimmerFrameLayout rootView;

  public ImageTextCardBinding(@NonNull ShimmerFrameLayout rootView, int variant) {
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
  public static ImageTextCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // The third argument is false, so the new root is returned unattached; parent only supplies
    // layout parameters, and the caller must add the view itself.
    View root = inflater.inflate(2131558672, parent, false);
    int id;
    // Each check sets id before its lookup, so a break leaves the id that failed for the error
    // message below.
    missingId: {
      id = 2131362454;
      if (androidx.viewbinding.ViewBindings.findChildViewById(root, id) == null) {
        break missingId;
      }
      id = 2131363196;
      if (androidx.viewbinding.ViewBindings.findChildViewById(root, id) == null) {
        break missingId;
      }
      id = 2131363259;
      if (androidx.viewbinding.ViewBindings.findChildViewById(root, id) == null) {
        break missingId;
      }

      // The children are only checked for presence, not kept; the binding records variant 1.
      return new ImageTextCardBinding((ShimmerFrameLayout) root, 1);
    }
    // getResourceName turns the failing id into its package:type/entry name for the message.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
