/*
 * Holds two TextViews, label and value, and reports the label itself as the root view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class LabelValueBinding implements ViewBinding {

  public final TextView label;

  public final TextView value;

  public LabelValueBinding(TextView label, TextView value) {
    this.label = label;
    this.value = value;
  }

  @Override
  public View getRoot() {
    return label;
  }
}
