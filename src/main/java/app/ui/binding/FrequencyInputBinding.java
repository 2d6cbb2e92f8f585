/*
 * Binds the frequency input bottom sheet: a close button, error text, number field, title and save
 * button under a FrameLayout root. inflate creates bottom_sheet_frequency_input, looks up each
 * child through required, and passes them straight to the public constructor. The two getters give
 * the text watcher the error line and the save button.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.project.rbxproject.R;

/**
 * Binding for bottom_sheet_frequency_input, the number entry sheet for frequencies and volumes.
 */
public final class FrequencyInputBinding implements ViewBinding {

  public final FrameLayout root;

  public final ImageView closeButton;

  public final TextView errorText;

  public final EditText frequencyInput;

  public final TextView titleText;

  public final Button saveButton;

  public FrequencyInputBinding(
      FrameLayout root,
      ImageView closeButton,
      TextView errorText,
      EditText frequencyInput,
      TextView titleText,
      Button saveButton
  ) {
    this.root = root;
    this.closeButton = closeButton;
    this.errorText = errorText;
    this.frequencyInput = frequencyInput;
    this.titleText = titleText;
    this.saveButton = saveButton;
  }

  public static FrequencyInputBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_sheet_frequency_input, parent, false);
    // parent must be non-null here, since the root is added to it after inflation instead of by
    // the inflater.
    if (attachToParent) {
      parent.addView(root);
    }
    // Java evaluates these arguments left to right. When several views are missing, close_button
    // is reported first and save_button last.
    return new FrequencyInputBinding(
        (FrameLayout) root,
        (ImageView) required(root, R.id.close_button),
        (TextView) required(root, R.id.error_text),
        (EditText) required(root, R.id.frequency_input),
        (TextView) required(root, R.id.frequency_title),
        (Button) required(root, R.id.save_button)
    );
  }

  /**
   * Returns the view with this id below root, or throws a NullPointerException carrying the id's
   * resource name, so inflate never builds a binding with a missing child.
   */
  private static View required(View root, int id) {
    View view = ViewBindings.findChildViewById(root, id);
    if (view == null) {
      String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return view;
  }

  @Override
  public View getRoot() {
    return root;
  }

  /** The error line under the input (the text watcher's name for errorText). */
  public TextView getErrorView() {
    return errorText;
  }

  /** The save button (the text watcher's name for saveButton). */
  public Button getSubmitButton() {
    return saveButton;
  }
}
