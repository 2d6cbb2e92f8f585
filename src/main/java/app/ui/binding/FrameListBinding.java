/*
 * Holds a FrameLayout root and the RecyclerView inside it. layoutKind is recorded but does not
 * change which view getRoot() returns.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

public final class FrameListBinding implements ViewBinding {

    // Tells which of the layouts this binding holds.
    public final int layoutKind;
    public final FrameLayout rootView;
    public final RecyclerView recyclerView;

    public FrameListBinding(FrameLayout rootView, RecyclerView recyclerView, int layoutKind) {
        this.layoutKind = layoutKind;this.rootView = rootView;this.recyclerView = recyclerView;
    }
    @Override
    public View getRoot() {
        // Every branch returns rootView, so the kind has no effect on the root.
        switch (layoutKind) {
            case 0: return rootView;
            case 1: return rootView;
            case 2: return rootView;
            default: return rootView;
        }
    }
}
