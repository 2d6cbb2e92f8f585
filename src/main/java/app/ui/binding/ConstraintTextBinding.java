package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.base.ItemBinding;

/**
 * Pairs a constraint layout root with one text view. Both come from the caller unchecked.
 */
public final class ConstraintTextBinding implements ItemBinding {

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
