/*
 * Holds a root and three child views for several layouts. The caller passes the kind, and
 * getRoot() casts rootView to the container type that kind implies.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.project.rbxproject.ui.custom.TopFadingEdgeNestedScrollView;

import androidx.viewbinding.ViewBinding;

public final class ScrollLayoutBinding implements ViewBinding {

    // Tells which of the layouts this binding holds, picks the root type in getRoot().
    public final int layoutKind;
    public final ViewGroup rootView;
    public final View firstView;
    public final View secondView;
    public final View thirdView;

    /**
     * The only constructor; layoutKind must match rootView's real type or getRoot() will throw on
     * its cast.
     */
    public ScrollLayoutBinding(ViewGroup rootView, View firstView, View secondView, View thirdView, int layoutKind) {
        this.layoutKind = layoutKind;this.rootView = rootView;this.firstView = firstView;this.secondView = secondView;this.thirdView = thirdView;
    }
    @Override
    public View getRoot() {
        // Kind 0 expects a TopFadingEdgeNestedScrollView, 1 a ConstraintLayout, 2 a
        // CoordinatorLayout and 3 a CardView. Any other value, such as 4 or -1, casts to
        // FrameLayout.
        switch (layoutKind) {
            case 0: return (TopFadingEdgeNestedScrollView) rootView;
            case 1: return (ConstraintLayout) rootView;
            case 2: return (CoordinatorLayout) rootView;
            case 3: return (CardView) rootView;
            default: return (FrameLayout) rootView;
        }
    }
}
