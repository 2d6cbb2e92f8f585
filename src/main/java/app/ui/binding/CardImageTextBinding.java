/*
 * Inflates a card layout holding an image and a text label, checks that both exist, and keeps
 * typed references with the card as root. A missing child stops inflation with a
 * NullPointerException that names its resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CardImageTextBinding implements ViewBinding {

  public final MaterialCardView card;

  public final ImageView image;

  public final TextView label;

  public CardImageTextBinding(
      MaterialCardView card,
      ImageView image,
      TextView label
  ) {
    this.card = card;
    this.image = image;
    this.label = label;
  }

  public static CardImageTextBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the call returns the layout's own top view, so the lookups below
    // search from the card; it is added to parent only when asked, and then parent must be
    // non-null.
    View root = inflater.inflate(2131558441, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }

    ImageView image = (ImageView) ViewBindings.findChildViewById(
        root, 2131362006);
    if (image == null) {
      String missingId = root.getResources().getResourceName(2131362006);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    TextView label = (TextView) ViewBindings.findChildViewById(
        root, 2131362007);
    if (label == null) {
      String missingId = root.getResources().getResourceName(2131362007);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast fails with ClassCastException unless the layout's top view is a MaterialCardView.
    return new CardImageTextBinding(
        (MaterialCardView) root,
        image,
        label
    );
  }

  @Override
  public View getRoot() {
    return card;
  }
}
