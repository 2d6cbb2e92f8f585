/*
 * Holds the views of one goal follow-up screen together with an int variant. There is no inflate
 * or bind here: the public constructor stores the views and variant its caller passes, and getRoot
 * returns rootLayout.
 */
package app.ui.binding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import app.blur.BlurView;

/**
 * Views of the four goal follow-up screens (sleep, stress, meditation, focus); variant tells
 * which screen built it.
 */
public final class FollowUpBinding implements ViewBinding {
    /**
     * Stored as given with no range check. What each value means is decided by the screens that
     * build and read this binding.
     */
    public final int variant;
    public final ConstraintLayout rootLayout;
    public final ImageView iconView;
    public final BlurView blurView;
    public final MaterialButton primaryButton;
    public final TextView firstBenefitText;
    /**
     * secondaryButton is a plain Button while primaryButton is a MaterialButton, so each must come
     * from a matching widget type.
     */
    public final Button secondaryButton;
    public final TextView secondBenefitText;
    public final TextView thirdBenefitText;
    public final TextView titleText;

    public FollowUpBinding(ConstraintLayout rootLayout, ImageView iconView, BlurView blurView, MaterialButton primaryButton,
            TextView firstBenefitText, Button secondaryButton, TextView secondBenefitText, TextView thirdBenefitText,
            TextView titleText, int variant) {
        this.variant = variant;
        this.rootLayout = rootLayout;
        this.iconView = iconView;
        this.blurView = blurView;
        this.primaryButton = primaryButton;
        this.firstBenefitText = firstBenefitText;
        this.secondaryButton = secondaryButton;
        this.secondBenefitText = secondBenefitText;
        this.thirdBenefitText = thirdBenefitText;
        this.titleText = titleText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
