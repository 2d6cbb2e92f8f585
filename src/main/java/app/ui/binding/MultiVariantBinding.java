/*
 * Holds the views of seven layouts that share one set of ten view fields; each constructor fixes
 * its own layoutKind from 0 to 6. bind() checks the children of an existing LinearLayout and
 * builds kind 0. inflate() creates a card layout and builds kind 4. Both throw a
 * NullPointerException naming the first required child they cannot find. A field's runtime type
 * depends on the kind, so callers check layoutKind before casting, and getRoot() casts rootView to
 * the type each kind uses.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.project.rbxproject.Onboarding.BadgeLineTextView;

import androidx.viewbinding.ViewBinding;
import app.blur.BlurView;
import androidx.viewbinding.ViewBindings;

public final class MultiVariantBinding implements ViewBinding {

    // Tells which of the layouts this binding holds, picks the root type in getRoot().
    public final int layoutKind;
    /**
     * LinearLayout in kind 0, MaterialCardView in kind 4 and ConstraintLayout in the rest.
     */
    public final ViewGroup rootView;
    /**
     * In kind 4 this is a SeekBar, in kinds 1, 5 and 6 a BlurView, and in kind 0 a LinearLayout.
     */
    public final View firstView;
    public final View secondView;
    public final View thirdView;
    /**
     * Null in kind 6; in a kind 4 binding from inflate() it is the root card itself.
     */
    public final View fourthView;
    public final TextView firstText;
    public final TextView secondText;
    public final TextView thirdText;
    public final View fifthView;
    public final View sixthView;

    /**
     * Kind 0, built by bind(): four LinearLayout rows and five TextViews under a LinearLayout
     * root.
     */
    public MultiVariantBinding(LinearLayout rootView, LinearLayout firstView, LinearLayout secondView, LinearLayout thirdView, LinearLayout fourthView, TextView firstText, TextView secondText, TextView thirdText, TextView fifthView, TextView sixthView) {
        this.layoutKind = 0;this.rootView = rootView;this.firstView = firstView;this.secondView = secondView;this.thirdView = thirdView;this.fourthView = fourthView;this.firstText = firstText;this.secondText = secondText;this.thirdText = thirdText;this.fifthView = fifthView;this.sixthView = sixthView;
    }
    /**
     * Kind 4, built by inflate(). Parameters are ordered differently from the fields, so arguments
     * must follow the parameter names.
     */
    public MultiVariantBinding(MaterialCardView rootView, SeekBar firstView, TextView firstText, ImageView secondView, ImageView thirdView, MaterialCardView fourthView, TextView secondText, CircularProgressIndicator sixthView, TextView thirdText, TextView fifthView) {
        this.layoutKind = 4;this.rootView = rootView;this.firstView = firstView;this.firstText = firstText;this.secondView = secondView;this.thirdView = thirdView;this.fourthView = fourthView;this.secondText = secondText;this.sixthView = sixthView;this.thirdText = thirdText;this.fifthView = fifthView;
    }
    /**
     * Kind 1: thirdText, fourthView and sixthView are BadgeLineTextViews, and secondView is a
     * MaterialButton.
     */
    public MultiVariantBinding(ConstraintLayout rootView, BlurView firstView, MaterialButton secondView, ConstraintLayout thirdView, BadgeLineTextView fourthView, BadgeLineTextView thirdText, ImageView fifthView, BadgeLineTextView sixthView, TextView firstText, TextView secondText) {
        this.layoutKind = 1;this.rootView = rootView;this.firstView = firstView;this.secondView = secondView;this.thirdView = thirdView;this.fourthView = fourthView;this.thirdText = thirdText;this.fifthView = fifthView;this.sixthView = sixthView;this.firstText = firstText;this.secondText = secondText;
    }
    /**
     * Kind 5: two BlurViews, an ImageView at fourthView and a ConstraintLayout at sixthView.
     */
    public MultiVariantBinding(ConstraintLayout rootView, TextView firstText, TextView secondText, BlurView firstView, BlurView secondView, ImageView thirdView, TextView thirdText, ImageView fourthView, MaterialCardView fifthView, ConstraintLayout sixthView) {
        this.layoutKind = 5;this.rootView = rootView;this.firstText = firstText;this.secondText = secondText;this.firstView = firstView;this.secondView = secondView;this.thirdView = thirdView;this.thirdText = thirdText;this.fourthView = fourthView;this.fifthView = fifthView;this.sixthView = sixthView;
    }
    /**
     * Kind 3: sixthView is an ImageView and fifthView a TextView, the reverse of kind 4.
     */
    public MultiVariantBinding(ConstraintLayout rootView, ImageView firstView, ImageView secondView, TextView firstText, BlurView thirdView, TextView secondText, MaterialCardView fourthView, TextView thirdText, ImageView sixthView, TextView fifthView) {
        this.layoutKind = 3;this.rootView = rootView;this.firstView = firstView;this.secondView = secondView;this.firstText = firstText;this.thirdView = thirdView;this.secondText = secondText;this.fourthView = fourthView;this.thirdText = thirdText;this.sixthView = sixthView;this.fifthView = fifthView;
    }
    /**
     * Kind 2: thirdView is a MaterialButton and fourthView a plain Button.
     */
    public MultiVariantBinding(ConstraintLayout rootView, ImageView firstView, BlurView secondView, MaterialButton thirdView, TextView firstText, TextView secondText, Button fourthView, TextView thirdText, TextView fifthView, TextView sixthView) {
        this.layoutKind = 2;this.rootView = rootView;this.firstView = firstView;this.secondView = secondView;this.thirdView = thirdView;this.firstText = firstText;this.secondText = secondText;this.fourthView = fourthView;this.thirdText = thirdText;this.fifthView = fifthView;this.sixthView = sixthView;
    }
    /**
     * Kind 6, the track card of the recent-activity list (layout_track): like kind 5 without the
     * lock blur and icon; secondView holds the band text and fourthView is null.
     */
    public MultiVariantBinding(ConstraintLayout rootView, TextView firstText, TextView secondText, BlurView firstView, ImageView thirdView, TextView secondView, TextView thirdText, MaterialCardView fifthView, ConstraintLayout sixthView) {
        // Nine parameters fill nine fields, and the tenth, fourthView, is set to null explicitly
        // because final fields must all be assigned.
        this.layoutKind = 6;this.rootView = rootView;this.firstText = firstText;this.secondText = secondText;this.firstView = firstView;this.thirdView = thirdView;this.secondView = secondView;this.thirdText = thirdText;this.fourthView = null;this.fifthView = fifthView;this.sixthView = sixthView;
    }
    /**
     * Checks nine required children in a fixed order and stops at the first one missing. The root
     * must be a LinearLayout, and it is cast only after the first five children are found.
     */
    public static MultiVariantBinding bind(View root) {
        int id;
        // id is updated before each lookup. If the third child is missing, id holds the third
        // value when the loop of checks falls through to the error.
        id = 2131361957;
        LinearLayout firstView = (LinearLayout) ViewBindings.findChildViewById(root, 2131361957);
        if (firstView != null) {
            id = 2131361958;
            LinearLayout secondView = (LinearLayout) ViewBindings.findChildViewById(root, 2131361958);
            if (secondView != null) {
                id = 2131361959;
                LinearLayout thirdView = (LinearLayout) ViewBindings.findChildViewById(root, 2131361959);
                if (thirdView != null) {
                    id = 2131361960;
                    LinearLayout fourthView = (LinearLayout) ViewBindings.findChildViewById(root, 2131361960);
                    if (fourthView != null) {
                        id = 2131361961;
                        TextView firstText = (TextView) ViewBindings.findChildViewById(root, 2131361961);
                        if (firstText != null) {
                            // Cast here, after five lookups. A root that is not a LinearLayout
                            // fails with ClassCastException only when those children exist;
                            // otherwise the missing-view error comes first.
                            LinearLayout rootView = (LinearLayout) root;
                            id = 2131362904;
                            TextView secondText = (TextView) ViewBindings.findChildViewById(root, 2131362904);
                            if (secondText != null) {
                                id = 2131362905;
                                TextView thirdText = (TextView) ViewBindings.findChildViewById(root, 2131362905);
                                if (thirdText != null) {
                                    id = 2131362906;
                                    TextView fifthView = (TextView) ViewBindings.findChildViewById(root, 2131362906);
                                    if (fifthView != null) {
                                        id = 2131362907;
                                        TextView sixthView = (TextView) ViewBindings.findChildViewById(root, 2131362907);
                                        if (sixthView != null) {
                                            return new MultiVariantBinding(rootView, firstView, secondView, thirdView, fourthView, firstText, secondText, thirdText, fifthView, sixthView);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the resource name of the id last set appears
        // in the message.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    /**
     * Inflates the card layout without attaching it to viewGroup, then checks nine children in
     * order. The root must be a MaterialCardView.
     */
    public static MultiVariantBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        final View view = layoutInflater.inflate(2131558632, viewGroup, false);
        int id;
        id = 2131361947;
        SeekBar firstView = (SeekBar) ViewBindings.findChildViewById(view, 2131361947);
        if (firstView != null) {
            id = 2131361949;
            TextView firstText = (TextView) ViewBindings.findChildViewById(view, 2131361949);
            if (firstText != null) {
                id = 2131362129;
                ImageView secondView = (ImageView) ViewBindings.findChildViewById(view, 2131362129);
                if (secondView != null) {
                    // This ConstraintLayout must exist for binding to succeed, but only the null
                    // check uses it.
                    id = 2131362130;
                    // Required view that is not kept in a field.
                    if (((ConstraintLayout) ViewBindings.findChildViewById(view, 2131362130)) != null) {
                        id = 2131362588;
                        ImageView thirdView = (ImageView) ViewBindings.findChildViewById(view, 2131362588);
                        if (thirdView != null) {
                            MaterialCardView rootView = (MaterialCardView) view;
                            id = 2131362731;
                            TextView secondText = (TextView) ViewBindings.findChildViewById(view, 2131362731);
                            if (secondText != null) {
                                id = 2131363094;
                                CircularProgressIndicator sixthView = (CircularProgressIndicator) ViewBindings.findChildViewById(view, 2131363094);
                                if (sixthView != null) {
                                    id = 2131363195;
                                    TextView thirdText = (TextView) ViewBindings.findChildViewById(view, 2131363195);
                                    if (thirdText != null) {
                                        id = 2131363251;
                                        TextView fifthView = (TextView) ViewBindings.findChildViewById(view, 2131363251);
                                        if (fifthView != null) {
                                            // rootView is passed twice, so fourthView and rootView
                                            // refer to the same card in an inflated kind 4.
                                            return new MultiVariantBinding(rootView, firstView, firstText, secondView, thirdView, rootView, secondText, sixthView, thirdText, fifthView);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup failed; id names that view in the exception message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    @Override
    public View getRoot() {
        // Kinds 1, 2, 3, 5 and 6, and any other value, return rootView as a ConstraintLayout; kind
        // 6 reaches it through the default branch.
        switch (layoutKind) {
            case 0: return (LinearLayout) rootView;
            case 1: return (ConstraintLayout) rootView;
            case 2: return (ConstraintLayout) rootView;
            case 3: return (ConstraintLayout) rootView;
            case 4: return (MaterialCardView) rootView;
            default: return (ConstraintLayout) rootView;
        }
    }
}
