/*
 * Inflates a card layout and keeps typed references to its child views, so callers reach them
 * through fields instead of repeated lookups. The static inflate method builds the view tree and
 * optionally adds it to the given parent. It then resolves each required child by ID in a fixed
 * sequence and stops with a NullPointerException naming the first one it cannot find. The root
 * MaterialCardView is what getRoot hands back, and inflate also stores it in a second field. All
 * fields are final and set once by the constructor, so the references cannot be swapped after
 * construction.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.material.card.MaterialCardView;

import androidx.viewbinding.ViewBinding;
import app.blur.BlurView;

public final class CardBlurBinding implements ViewBinding {

  public final MaterialCardView card;

  public final TextView nordezaTitle;

  public final TextView overlayView;

  public final BlurView lockIconBlurView;

  public final TextView captionText;

  public final TextView detailText;

  /**
   * inflate fills this with the root card itself, so it is the same object as card rather than a
   * nested view.
   */
  public final MaterialCardView badgeCard;

  public final ImageView imageView;

  public final BlurView nordezaHzBlurView;

  public final TextView footerText;

  /**
   * inflate fills this with a child MaterialCardView found under the root, not with the root.
   */
  public final MaterialCardView parentCardView;

  public final TextView actionText;

  /**
   * Stores each argument unchecked, so a null passed here is kept as is; inflate calls it only
   * after every lookup has succeeded.
   */
  public CardBlurBinding(
      MaterialCardView card,
      TextView nordezaTitle,
      TextView overlayView,
      BlurView lockIconBlurView,
      TextView captionText,
      TextView detailText,
      MaterialCardView badgeCard,
      ImageView imageView,
      BlurView nordezaHzBlurView,
      TextView footerText,
      MaterialCardView parentCardView,
      TextView actionText
  ) {
    this.card = card;
    this.nordezaTitle = nordezaTitle;
    this.overlayView = overlayView;
    this.lockIconBlurView = lockIconBlurView;
    this.captionText = captionText;
    this.detailText = detailText;
    this.badgeCard = badgeCard;
    this.imageView = imageView;
    this.nordezaHzBlurView = nordezaHzBlurView;
    this.footerText = footerText;
    this.parentCardView = parentCardView;
    this.actionText = actionText;
  }

  /**
   * Inflating with attachToRoot false makes LayoutInflater return the layout's own top view rather
   * than parent, and the ID lookups need that view as their search root; parent still supplies
   * layout params. When attachToParent is true, parent must be non-null or addView throws.
   */
  public static CardBlurBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131558686, parent, false);
    // The root joins parent before any lookup, so a missing child throws while the root is already
    // attached.
    if (attachToParent) {
      parent.addView(root);
    }

    // findChildViewById searches below the root, skipping the root itself, and yields null when no
    // view has this ID. A view with this ID that is not a TextView fails the cast with
    // ClassCastException instead.
    TextView primaryText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(
        root, 2131362021);
    if (primaryText == null) {
      // getResourceName turns the ID into its package:type/entry form so the message names the
      // missing view; an ID with no resource entry throws Resources.NotFoundException instead.
      String missingId = root.getResources().getResourceName(2131362021);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    TextView secondaryText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(
        root, 2131362069);
    if (secondaryText == null) {
      String missingId = root.getResources().getResourceName(2131362069);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    CardView badgeCard = (CardView) androidx.viewbinding.ViewBindings.findChildViewById(
        root, 2131362070);
    if (badgeCard == null) {
      String missingId = root.getResources().getResourceName(2131362070);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    BlurView blurPanel = (BlurView) androidx.viewbinding.ViewBindings.findChildViewById(
        root, 2131362071);
    if (blurPanel == null) {
      String missingId = root.getResources().getResourceName(2131362071);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    TextView captionText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(
        root, 2131362072);
    if (captionText == null) {
      String missingId = root.getResources().getResourceName(2131362072);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    TextView detailText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(
        root, 2131362073);
    if (detailText == null) {
      String missingId = root.getResources().getResourceName(2131362073);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast throws ClassCastException unless the layout's top element is a MaterialCardView.
    MaterialCardView card = (MaterialCardView) root;
    ImageView badgeImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(
        root, 2131362474);
    if (badgeImage == null) {
      String missingId = root.getResources().getResourceName(2131362474);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    BlurView overlayBlur = (BlurView) androidx.viewbinding.ViewBindings.findChildViewById(
        root, 2131362585);
    if (overlayBlur == null) {
      String missingId = root.getResources().getResourceName(2131362585);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    ImageView blurContentSessionImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(
        root, 2131362590);
    if (blurContentSessionImage == null) {
      String missingId = root.getResources().getResourceName(2131362590);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    TextView footerText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(
        root, 2131362737);
    if (footerText == null) {
      String missingId = root.getResources().getResourceName(2131362737);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    MaterialCardView actionCard = (MaterialCardView) androidx.viewbinding.ViewBindings.findChildViewById(
        root, 2131362832);
    if (actionCard == null) {
      String missingId = root.getResources().getResourceName(2131362832);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    RelativeLayout cardSession21 = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(
        root, 2131362836);
    if (cardSession21 == null) {
      String missingId = root.getResources().getResourceName(2131362836);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    TextView actionText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(
        root, 2131363280);
    if (actionText == null) {
      String missingId = root.getResources().getResourceName(2131363280);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Argument order follows the constructor's parameters: the first two TextViews found fill
    // nordezaTitle and overlayView, and blurPanel fills lockIconBlurView. Swapping two same-typed
    // arguments would silently rebind fields.
    return new CardBlurBinding(
        card,
        primaryText,
        secondaryText,
        blurPanel,
        captionText,
        detailText,
        card,
        badgeImage,
        overlayBlur,
        footerText,
        actionCard,
        actionText
    );
  }

  @Override
  public View getRoot() {
    // For a binding built by inflate, this is the same object as badgeCard.
    return card;
  }
}
