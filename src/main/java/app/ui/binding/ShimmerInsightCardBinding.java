package app.ui.binding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/** Binding of shimmer_layout_insight_card_item, the loading form of an insight card. */
public final class ShimmerInsightCardBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public ShimmerInsightCardBinding(ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
