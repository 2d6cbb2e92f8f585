/*
 * Holds the eleven views of one beat card for the picker's adapter. It has no inflate or bind
 * method: the public constructor takes views its caller has already found and stores them as
 * given. getRoot returns the card's ConstraintLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import app.blur.BlurView;
import com.google.android.material.card.MaterialCardView;

/** Binding of one beat card of the session beat picker (adapters.BeatPickerAdapter), built by hand there. */
public final class BeatPickerItemBinding implements ViewBinding {
    /**
     * The NonNull marks are for tooling only. The constructor does no null checks, so whoever
     * builds this binding must pass real views.
     */
    @NonNull public final ConstraintLayout root;
    @NonNull public final TextView titleView;
    @NonNull public final ImageView image;
    @NonNull public final TextView kindView;
    @NonNull public final TextView detailView;
    @NonNull public final TextView valueView;
    /**
     * hzBlurView and blurOverlay are both BlurViews passed as separate arguments. Swapping them at
     * the call site would compile but bind the wrong views.
     */
    @NonNull public final BlurView hzBlurView;
    @NonNull public final MaterialCardView rowTwo;
    @NonNull public final BlurView blurOverlay;
    @NonNull public final TextView badgeView;
    @NonNull public final ImageView plusButton;

    public BeatPickerItemBinding(@NonNull ConstraintLayout root, @NonNull TextView titleView, @NonNull ImageView image,
            @NonNull TextView kindView, @NonNull TextView detailView, @NonNull TextView valueView,
            @NonNull BlurView hzBlurView, @NonNull MaterialCardView rowTwo, @NonNull BlurView blurOverlay,
            @NonNull TextView badgeView, @NonNull ImageView plusButton) {
        this.root = root;
        this.titleView = titleView;
        this.image = image;
        this.kindView = kindView;
        this.detailView = detailView;
        this.valueView = valueView;
        this.hzBlurView = hzBlurView;
        this.rowTwo = rowTwo;
        this.blurOverlay = blurOverlay;
        this.badgeView = badgeView;
        this.plusButton = plusButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }
}
