/*
 * Pairs a ConstraintLayout root with one TextView and returns the layout from getRoot; the
 * constructor stores both references without checking them.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

public final class ConstraintTextBinding implements ViewBinding {

  public final ConstraintLayout root;

  public final TextView text;

  public ConstraintTextBinding(ConstraintLayout root, TextView text) {
    this.root = root;
    this.text = text;
  }

  @Override
  public View getRoot() {
    return root;
  }
}
