package app.ui.binding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/** Binding of layout_insight_card_item, a quote card of the explore insights row (InsightCardBindingInflater builds it). */
public final class InsightCardItemBinding implements ViewBinding {
  public final ConstraintLayout rootView;
  public final TextView authorTextView;
  public final ImageView heartIcon;
  public final TextView likeCountTextView;
  public final TextView quoteTextView;
  public final ImageView actionButton;

  public InsightCardItemBinding(ConstraintLayout rootView, TextView authorTextView, ImageView heartIcon,
      TextView likeCountTextView, TextView quoteTextView, ImageView actionButton) {
    this.rootView = rootView;
    this.authorTextView = authorTextView;
    this.heartIcon = heartIcon;
    this.likeCountTextView = likeCountTextView;
    this.quoteTextView = quoteTextView;
    this.actionButton = actionButton;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  // The names the home quote card's callers read the same views by (HomeItemBinder kind 4, the shares, the like tap).
  public TextView getQuoteView() { return quoteTextView; }
  public TextView getQuoteText() { return quoteTextView; }
  public TextView getAuthorView() { return authorTextView; }
  public TextView getAuthorText() { return authorTextView; }
  public TextView getLikeCountView() { return likeCountTextView; }
  public ImageView getLikeButton() { return heartIcon; }
  public ImageView getShareButton() { return actionButton; }
}
