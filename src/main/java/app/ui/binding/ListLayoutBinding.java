/*
 * Holds a ConstraintLayout root with a RecyclerView and a LinearLayout. The footer text is looked
 * up inside linearLayout on each getTxtFooter() call rather than being kept in a field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

public final class ListLayoutBinding implements ViewBinding {

    // Tells which of the layouts this binding holds.
    public final int layoutKind;
    public final ConstraintLayout rootView;
    public final RecyclerView recyclerView;
    public final LinearLayout linearLayout;

    public ListLayoutBinding(ConstraintLayout rootView, RecyclerView recyclerView, LinearLayout linearLayout, int layoutKind) {
        this.layoutKind = layoutKind;this.rootView = rootView;this.recyclerView = recyclerView;this.linearLayout = linearLayout;
    }
    /** The footer's text line (emptyHintText in linearLayout); null when the layout has none. */
    public TextView getTxtFooter() {
        // Searches linearLayout on each call, so it needs linearLayout to be non-null.
        // findViewById returns null when no such child exists.
        return linearLayout.findViewById(com.project.rbxproject.R.id.emptyHintText);
    }

    @Override
    public View getRoot() {
        // Every kind returns rootView, so layoutKind does not affect the result.
        switch (layoutKind) {
            case 0: return rootView;
            default: return rootView;
        }
    }
}
