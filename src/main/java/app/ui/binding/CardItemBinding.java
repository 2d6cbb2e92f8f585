/*
 * Holds the views of a card item and returns the right root from getRoot(). inflate() builds the
 * views from a layout resource, checks its two required children and records kind 3. getRoot()
 * reads only layoutKind to choose between container and firstView as the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CardItemBinding implements ViewBinding {

    // Tells which of the layouts this binding holds, picks the root in getRoot().
    public final int layoutKind;
    public final ViewGroup container;
    public final View firstView;
    public final View secondView;

    /**
     * General constructor: the caller picks the kind, and getRoot() later casts container to the
     * type that kind implies.
     */
    public CardItemBinding(ViewGroup container, View firstView, View secondView, int layoutKind) {
        this.layoutKind = layoutKind;this.container = container;this.firstView = firstView;this.secondView = secondView;
    }
    /**
     * Kind 2: the LinearLayout passed as firstView is the root, while container holds the
     * RecyclerView inside it.
     */
    public CardItemBinding(LinearLayout firstView, RecyclerView container, TextView secondView) {
        this.layoutKind = 2;this.firstView = firstView;this.container = container;this.secondView = secondView;
    }
    public static CardItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // Inflates without attaching to viewGroup, which only supplies layout parameters, so the
        // caller must add getRoot() to a parent itself.
        final View view = layoutInflater.inflate(2131558631, viewGroup, false);
        int id;
        // id is set before each lookup, so a failed lookup reports that view: if the card is found
        // but the text is not, id already holds the second value.
        id = 2131362613;
        MaterialCardView firstView = (MaterialCardView) ViewBindings.findChildViewById(view, 2131362613);
        if (firstView != null) {
            id = 2131363230;
            TextView secondView = (TextView) ViewBindings.findChildViewById(view, 2131363230);
            if (secondView != null) {
                return new CardItemBinding((ConstraintLayout) view, firstView, secondView, 3);
            }
        }
        // Reached only when a required child is missing; its resource name goes into the exception
        // message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    @Override
    public View getRoot() {
        // Kinds 0 and 3, and any unlisted value, return container as a ConstraintLayout, so the
        // kind 3 from inflate() takes the default branch.
        switch (layoutKind) {
            case 0: return (ConstraintLayout) container;
            case 1: return (CoordinatorLayout) container;
            case 2: return (LinearLayout) firstView;
            default: return (ConstraintLayout) container;
        }
    }
}
