package bindings;

import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.shawnlin.numberpicker.NumberPicker;

/**
 * Binding of bottom_sheet_timer_picker (hours and minutes pickers with their digit inputs), built
 * by its sheet from the views it looks up; variant names the layout it was made for.
 */
public final class TimerPickerBinding implements ViewBinding {
  public final ConstraintLayout rootView;
  public final MaterialButton buttonView;
  public final EditText guideView;
  public final EditText scrollView;
  public final NumberPicker labelOne;
  public final NumberPicker labelTwo;
  public final MaterialButton pagerView;
  public final TextView tabView;
  public final int variant;

  public TimerPickerBinding(ConstraintLayout rootView, MaterialButton buttonView, EditText guideView, EditText scrollView,
      NumberPicker labelOne, NumberPicker labelTwo, MaterialButton pagerView, TextView tabView, int variant) {
    this.rootView = rootView;
    this.buttonView = buttonView;
    this.guideView = guideView;
    this.scrollView = scrollView;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.pagerView = pagerView;
    this.tabView = tabView;
    this.variant = variant;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
