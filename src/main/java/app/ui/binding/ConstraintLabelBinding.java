/*
 * Holds a ConstraintLayout root and one TextView from it, and reports the layout as the root; both
 * are stored as given, unchecked.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

public final class ConstraintLabelBinding implements ViewBinding {

  public final ConstraintLayout root;

  public final TextView label;

  public ConstraintLabelBinding(ConstraintLayout root, TextView label) {
    this.root = root;
    this.label = label;
  }

  @Override
  public View getRoot() {
    return root;
  }
}
