/*
 * Holds a root view and a variant flag; getRoot casts the root to ConstraintLayout for variant 0
 * and to MaterialCardView otherwise.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.card.MaterialCardView;

import androidx.viewbinding.ViewBinding;

public final class SwitchableRootBinding implements ViewBinding {

  public final int variant;
  public final ViewGroup root;

  public SwitchableRootBinding(ConstraintLayout root) {
    this.variant = 0;
    this.root = root;
  }

  public SwitchableRootBinding(MaterialCardView root, MaterialCardView card_session, ImageView logo,
      TextView title) {
    this.variant = 1;
    this.root = root;
  }

  @Override
  public View getRoot() {
    switch (variant) {
      case 0:
       return (ConstraintLayout) root;
      // Only the variant-1 constructor reaches this branch, and it accepts only a MaterialCardView
      // root, so the cast holds.
      default:
       return (MaterialCardView) root;
    }
  }
}
