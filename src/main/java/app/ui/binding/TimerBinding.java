/*
 * Wraps an already inflated timer sheet: bind passes its root to the private constructor, which
 * casts it to FrameLayout and resolves fourteen child views through required, failing on the first
 * one missing. There is no inflate method, so the caller owns inflation and attaching.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.project.rbxproject.R;
import com.shawnlin.numberpicker.NumberPicker;

/**
 * Binding for fragment_timer_bottom_sheet, the main timer sheet (duration pickers, fade-out
 * duration and end sound, vibration).
 */
public final class TimerBinding implements ViewBinding {

  public final FrameLayout root;
  public final NestedScrollView scrollView;
  public final ConstraintLayout pickerLayout;
  public final ImageView backButton;
  public final NumberPicker hoursPicker;
  public final NumberPicker minutesPicker;
  public final EditText hoursEdit;
  public final EditText minutesEdit;
  public final TextView durationLabel;
  /**
   * The constructor binds this field to the view with id fade_out_decrease_button, and
   * minutesDivider to the one with fade_out_increase_button.
   */
  public final ImageView hoursDivider;
  public final ImageView minutesDivider;
  /**
   * Bound to fade_out_sound_container; labelView below is bound to fade_out_sound_label.
   */
  public final ConstraintLayout timerContainer;
  public final TextView labelView;
  public final SwitchCompat vibrationSwitch;
  public final Button startButton;

  private TimerBinding(View root) {
    // The cast runs first, so a root of another class throws ClassCastException before any child
    // is checked.
    this.root = (FrameLayout) root;
    this.scrollView = required(root, R.id.timer_scroll_view);
    this.pickerLayout = required(root, R.id.timer_picker_layout);
    this.backButton = required(root, R.id.timer_back_button);
    this.hoursPicker = required(root, R.id.hours_picker);
    this.minutesPicker = required(root, R.id.minutes_picker);
    this.hoursEdit = required(root, R.id.hours_edit);
    this.minutesEdit = required(root, R.id.minutes_edit);
    this.durationLabel = required(root, R.id.fade_out_duration_label);
    this.hoursDivider = required(root, R.id.fade_out_decrease_button);
    this.minutesDivider = required(root, R.id.fade_out_increase_button);
    this.timerContainer = required(root, R.id.fade_out_sound_container);
    this.labelView = required(root, R.id.fade_out_sound_label);
    this.vibrationSwitch = required(root, R.id.vibration_switch);
    this.startButton = required(root, R.id.start_button);
  }

  @Override
  public FrameLayout getRoot() {
    return root;
  }

  public static TimerBinding bind(View root) {
    return new TimerBinding(root);
  }

  /**
   * The cast to T is not verified here. It is checked at the assignment to each field, where a
   * view of the wrong class throws ClassCastException.
   */
  @SuppressWarnings("unchecked")
  private static <T extends View> T required(View root, int id) {
    View view = ViewBindings.findChildViewById(root, id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
    return (T) view;
  }
}
