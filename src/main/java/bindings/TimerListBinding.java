package bindings;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

/**
 * Binding of bottom_sheet_belrenia_default_timer (the breathing timer presets), built by its sheet
 * from the views it looks up; variant names the layout it was made for.
 */
public final class TimerListBinding implements ViewBinding {
  public final ConstraintLayout rootView;
  public final MaterialButton closePagerButton;
  public final RecyclerView default10MinutesTimerRecyclerView;
  public final MaterialButton tickPagerButton;
  public final int variant;

  public TimerListBinding(ConstraintLayout rootView, MaterialButton closePagerButton,
      RecyclerView default10MinutesTimerRecyclerView, MaterialButton tickPagerButton, int variant) {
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
