/*
 * Wraps an all_quotes_item view tree with typed references to its five child views. inflate builds
 * the tree and hands it to bind. bind looks up each id, fails on the first one it cannot find, and
 * casts the results into the private constructor. Callers then read the final fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.project.rbxproject.R;

/** The daily quote card of the all-quotes screen (all_quotes_item): text, author, like heart with its count, share. */
public final class AllQuotesItemBinding implements ViewBinding {
    public final MaterialCardView rootView;
    public final TextView quoteText;
    public final TextView authorText;
    public final ImageView heartIcon;
    public final TextView likeCountTextView;
    public final ImageView shareButton;

    private AllQuotesItemBinding(MaterialCardView rootView, TextView quoteText, TextView authorText, ImageView heartIcon,
            TextView likeCountTextView, ImageView shareButton) {
        this.rootView = rootView;
        this.quoteText = quoteText;
        this.authorText = authorText;
        this.heartIcon = heartIcon;
        this.likeCountTextView = likeCountTextView;
        this.shareButton = shareButton;
    }

    @Override
    public MaterialCardView getRoot() {
        return rootView;
    }

    /**
     * Inflates against the parent so its layout params apply, but never attaches inside inflate.
     * When attachToParent is true the root is added afterwards, so parent must then be non-null.
     */
    public static AllQuotesItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.all_quotes_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AllQuotesItemBinding bind(View root) {
        // The ids are in constructor order: views[3] is the like count and views[4] the share
        // button, so reordering them here needs the same reordering in the call below.
        int[] ids = {R.id.quoteText, R.id.authorText, R.id.heartIcon, R.id.likeCountTextView, R.id.shareButton};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(root, ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(ids[i]));
            }
        }
        // The root itself is not looked up; it must be a MaterialCardView, or this cast throws.
        return new AllQuotesItemBinding((MaterialCardView) root, (TextView) views[0], (TextView) views[1], (ImageView) views[2],
                (TextView) views[3], (ImageView) views[4]);
    }
}
