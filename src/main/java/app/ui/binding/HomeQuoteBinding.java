package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/** Binding of the home screen's quote-of-the-day card: its quote and author texts (the share actions read them) and its like views. */
public final class HomeQuoteBinding implements ViewBinding {
  public final View rootView;
  public final TextView quoteText;
  public final TextView authorText;
  public final ImageView likeButton;
  public final TextView likeCountTextView;

  public HomeQuoteBinding(View rootView, TextView quoteText, TextView authorText, ImageView likeButton, TextView likeCountTextView) {
    this.rootView = rootView;
    this.quoteText = quoteText;
    this.authorText = authorText;
    this.likeButton = likeButton;
    this.likeCountTextView = likeCountTextView;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
