/*
 * Inflates a layout whose top view is a single TextView and exposes that view under two names,
 * title and subtitle, with title also serving as the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class TitleSubtitleBinding implements ViewBinding {

  public final TextView title;

  public final TextView subtitle;

  public TitleSubtitleBinding(TextView title, TextView subtitle) {
    this.title = title;
    this.subtitle = subtitle;
  }

  public static TitleSubtitleBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the layout's top view itself, which is then cast to TextView,
    // throwing ClassCastException for any other type. parent must be non-null when attachToParent
    // is true.
    View root = inflater.inflate(2131558440, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    if (root == null) {
      throw new NullPointerException("rootView");
    }

    // The root text view serves as both title and subtitle.
    TextView text = (TextView) root;
    return new TitleSubtitleBinding(
        text,
        text
    );
  }

  @Override
  public View getRoot() {
    return title;
  }
}
