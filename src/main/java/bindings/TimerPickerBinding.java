package bindings;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of bottom_sheet_timer_picker (hours and minutes pickers with their digit inputs), built
 * by its sheet from the views it looks up; variant names the layout it was made for.
 */
public final class TimerPickerBinding implements ViewBinding {
  public final ConstraintLayout rootView;
  public final View buttonView;
  public final View guideView;
  public final View scrollView;
  public final View labelOne;
  public final View labelTwo;
  public final View pagerView;
  public final View tabView;
  public final int variant;

  public TimerPickerBinding(ConstraintLayout rootView, View buttonView, View guideView, View scrollView, View labelOne,
      View labelTwo, View pagerView, View tabView, int variant) {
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
