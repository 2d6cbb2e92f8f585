package bindings;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of bottom_sheet_belrenia_default_timer (the breathing timer presets), built by its sheet
 * from the views it looks up; variant names the layout it was made for.
 */
public final class TimerListBinding implements ViewBinding {
  public final ConstraintLayout rootView;
  public final View closePagerButton;
  public final View default10MinutesTimerRecyclerView;
  public final View tickPagerButton;
  public final int variant;

  public TimerListBinding(ConstraintLayout rootView, View closePagerButton, View default10MinutesTimerRecyclerView,
      View tickPagerButton, int variant) {
    this.rootView = rootView;
    this.closePagerButton = closePagerButton;
    this.default10MinutesTimerRecyclerView = default10MinutesTimerRecyclerView;
    this.tickPagerButton = tickPagerButton;
    this.variant = variant;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
