/*
 * Holds the three views of Home's upgrade card, the CardView root, its button and its title, as
 * passed to the public constructor. It has no inflate or bind, and getRoot returns the card.
 */
package app.ui.binding;

import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

/** Binding of home_premium_content_card_layout, Home's upgrade card (HomePremiumCardInflater builds it). */
public final class HomePremiumContentCardLayoutBinding implements ViewBinding {
  public final CardView rootView;
  public final MaterialButton cardButton;
  public final TextView cardTitle;

  public HomePremiumContentCardLayoutBinding(CardView rootView, MaterialButton cardButton, TextView cardTitle) {
    this.rootView = rootView;
    this.cardButton = cardButton;
    this.cardTitle = cardTitle;
  }

  @Override
  public CardView getRoot() {
    return rootView;
  }
}
