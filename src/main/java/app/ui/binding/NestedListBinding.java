/*
 * Holds a FrameLayout root with a RecyclerView, a TextView and a NestedScrollView. inflate()
 * builds it from a resource and checks that all three children exist, then returns kind 0.
 * getRoot() returns the same FrameLayout for either kind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

public final class NestedListBinding implements ViewBinding {

    // Tells which of the layouts this binding holds.
    public final int layoutKind;
    public final FrameLayout rootView;
    public final TextView textView;
    public final NestedScrollView scrollView;
    public final RecyclerView recyclerView;

    /**
     * Kind 1: the same four fields, passed with the TextView before the RecyclerView.
     */
    public NestedListBinding(FrameLayout rootView, TextView textView, NestedScrollView scrollView, RecyclerView recyclerView) {
        this.layoutKind = 1;this.rootView = rootView;this.textView = textView;this.scrollView = scrollView;this.recyclerView = recyclerView;
    }
    /**
     * Kind 0, the order that inflate() uses.
     */
    public NestedListBinding(FrameLayout rootView, RecyclerView recyclerView, TextView textView, NestedScrollView scrollView) {
        this.layoutKind = 0;this.rootView = rootView;this.recyclerView = recyclerView;this.textView = textView;this.scrollView = scrollView;
    }
    /** Inflates the custom beats / custom sessions list (fragment_custom_list) as kind 0. */
    public static NestedListBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching, then adds the root itself when asked. parent must be
        // non-null when attachToParent is true.
        View root = inflater.inflate(com.project.rbxproject.R.layout.fragment_custom_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The order of ids matches the casts below: index 0 RecyclerView, 1 TextView, 2
        // NestedScrollView.
        int[] ids = {com.project.rbxproject.R.id.recyclerView, com.project.rbxproject.R.id.emptyListText, com.project.rbxproject.R.id.nestedScroll};
        View[] views = new View[ids.length];
        // Checks the ids in array order and throws on the first one missing; if emptyListText is
        // absent, the message names it and nestedScroll is never looked up.
        for (int i = 0; i < ids.length; i++) {
            views[i] = androidx.viewbinding.ViewBindings.findChildViewById(root, ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(ids[i])));
            }
        }
        // The root must be a FrameLayout; every child here was already checked for null.
        return new NestedListBinding((FrameLayout) root, (RecyclerView) views[0], (TextView) views[1], (NestedScrollView) views[2]);
    }

    @Override
    public View getRoot() {
        // Both kinds return rootView.
        switch (layoutKind) {
            case 0: return rootView;
            default: return rootView;
        }
    }
}
