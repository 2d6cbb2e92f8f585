package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

/**
 * Both layouts share the same four views. The constructors differ only in argument order, which is
 * how the compiler picks the one that sets each kind.
 */
public final class NestedListBinding implements ViewBinding {

    // Tells which of the layouts this binding holds.
    public final int layoutKind;
    public final FrameLayout rootView;
    public final TextView textView;
    public final NestedScrollView scrollView;
    public final RecyclerView recyclerView;

    /**
     * Kind 1: arguments are TextView, then NestedScrollView, then RecyclerView.
     */
    public NestedListBinding(FrameLayout rootView, TextView textView, NestedScrollView scrollView, RecyclerView recyclerView) {
        this.layoutKind = 1;this.rootView = rootView;this.textView = textView;this.scrollView = scrollView;this.recyclerView = recyclerView;
    }
    /**
     * Kind 0: arguments are RecyclerView, then TextView, then NestedScrollView.
     */
    public NestedListBinding(FrameLayout rootView, RecyclerView recyclerView, TextView textView, NestedScrollView scrollView) {
        this.layoutKind = 0;this.rootView = rootView;this.recyclerView = recyclerView;this.textView = textView;this.scrollView = scrollView;
    }
    @Override
    public View getRoot() {
        // Both branches return the same FrameLayout, so layoutKind does not change the result.
        switch (layoutKind) {
            case 0: return rootView;
            default: return rootView;
        }
    }
}
