package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * Binding of an explore feature tile: its title, icon, action button and coming-soon badge. The tile's layout is
 * item_feature_preview, whose inflater (FeaturePreviewBindingInflater) builds it as ItemFeaturePreviewBinding.
 */
public class ExploreCardBinding implements ViewBinding {
  public final View rootView;
  public final TextView overlayGradient;
  public final View actionButton;
  public final View comingSoonBadge;
  public final ImageView iconView;

  public ExploreCardBinding(View rootView, TextView overlayGradient, View actionButton, View comingSoonBadge, ImageView iconView) {
    this.rootView = rootView;
    this.overlayGradient = overlayGradient;
    this.actionButton = actionButton;
    this.comingSoonBadge = comingSoonBadge;
    this.iconView = iconView;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
