package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/** Binding of the home screen's quote-of-the-day card: its quote and author texts (the share actions read them). */
public final class HomeQuoteBinding implements ViewBinding {
  public final View rootView;
  public final TextView quoteText;
  public final TextView authorText;

  public HomeQuoteBinding(View rootView, TextView quoteText, TextView authorText) {
    this.rootView = rootView;
    this.quoteText = quoteText;
    this.authorText = authorText;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
