/*
 * Holds the views of one of two control layouts, built by a constructor that fixes layoutKind. The
 * same field names carry different widget types in each kind. Callers must check layoutKind before
 * casting a field to a narrower type. getRoot() picks the root field from layoutKind alone.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import androidx.viewbinding.ViewBinding;

/**
 * Has no inflate or bind method here; a binding exists only through its two constructors.
 */
public final class ControlsBinding implements ViewBinding {

    // Tells which of the layouts this binding holds, picks the root in getRoot().
    public final int layoutKind;
    /**
     * Root LinearLayout for kind 1; in kind 0 it holds a nested ConstraintLayout instead.
     */
    public final ViewGroup group;
    public final TextView firstText;
    public final ImageView imageView;
    public final TextView secondText;
    public final TextView thirdText;
    public final TextView fourthText;
    public final View firstView;
    /**
     * Root in kind 0; in kind 1 it is a ConstraintLayout child, not the root.
     */
    public final ConstraintLayout constraintLayout;
    public final View secondView;
    public final View thirdView;
    public final View fourthView;
    public final View fifthView;
    /**
     * In kind 1 this and thirdView are SwitchCompat toggles; in kind 0 they are ImageViews.
     */
    public final View sixthView;
    public final View seventhView;
    /**
     * A MaterialButton in kind 1 and a SeekBar in kind 0, so a cast must follow layoutKind.
     */
    public final View eighthView;

    /**
     * Kind 1: the LinearLayout group is the root, and imageView is an AppCompatImageButton.
     */
    public ControlsBinding(LinearLayout group, TextView firstText, AppCompatImageButton imageView, TextView secondText, TextView thirdText, TextView fourthText, TextView firstView, ConstraintLayout constraintLayout, TextView secondView, SwitchCompat thirdView, TextView fourthView, TextView fifthView, SwitchCompat sixthView, TextView seventhView, MaterialButton eighthView) {
        this.layoutKind = 1;this.group = group;this.firstText = firstText;this.imageView = imageView;this.secondText = secondText;this.thirdText = thirdText;this.fourthText = fourthText;this.firstView = firstView;this.constraintLayout = constraintLayout;this.secondView = secondView;this.thirdView = thirdView;this.fourthView = fourthView;this.fifthView = fifthView;this.sixthView = sixthView;this.seventhView = seventhView;this.eighthView = eighthView;
    }
    /**
     * Kind 0: parameters come in a different order from the fields, so each argument is matched by
     * its parameter name, not by its position.
     */
    public ControlsBinding(ConstraintLayout constraintLayout, TextView firstText, ImageView imageView, TextView secondText, ImageView firstView, ImageView secondView, MaterialCardView seventhView, TextView thirdText, SeekBar eighthView, TextView fourthText, ImageView thirdView, ConstraintLayout group, ImageView fourthView, ImageView fifthView, ImageView sixthView) {
        this.layoutKind = 0;this.constraintLayout = constraintLayout;this.firstText = firstText;this.imageView = imageView;this.secondText = secondText;this.firstView = firstView;this.secondView = secondView;this.seventhView = seventhView;this.thirdText = thirdText;this.eighthView = eighthView;this.fourthText = fourthText;this.thirdView = thirdView;this.group = group;this.fourthView = fourthView;this.fifthView = fifthView;this.sixthView = sixthView;
    }

    @Override
    public View getRoot() {
        // Kind 0 returns constraintLayout; every other value, including 1, casts group to
        // LinearLayout.
        switch (layoutKind) {
            case 0: return constraintLayout;
            default: return (LinearLayout) group;
        }
    }
}
