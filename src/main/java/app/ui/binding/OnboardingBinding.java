/*
 * Holds the views of several onboarding-related layouts in eight shared view fields and returns
 * the right root from getRoot(). The kind is fixed either by a dedicated constructor (0, 2, 5) or
 * passed to the general one; bind() builds kind 6 from a MaterialCardView root. The runtime type
 * of each field depends on the kind, so callers check layoutKind before casting. Kinds 1, 3 and 4
 * appear only in getRoot() and can come only through the general constructor.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.project.rbxproject.Onboarding.ReviewPageHeightGuide;
import com.project.rbxproject.ui.custom.PagerFriendlyNestedScrollView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class OnboardingBinding implements ViewBinding {

    // Tells which of the layouts this binding holds, picks the root in getRoot().
    public final int layoutKind;
    /**
     * In kind 2 this is the root that getRoot() returns; in other kinds it is a child view.
     */
    public final View fourthView;
    /**
     * The root in every kind except 2, where it is a separate view passed alongside fourthView.
     */
    public final View mainView;
    public final View firstView;
    public final View secondView;
    public final View thirdView;
    public final View fifthView;
    public final View sixthView;
    public final View seventhView;

    /**
     * General constructor: the caller picks the kind, and that kind must match the type getRoot()
     * casts mainView to. bind() uses it with kind 6.
     */
    public OnboardingBinding(ViewGroup mainView, View firstView, View secondView, View thirdView, View fourthView, View fifthView, TextView sixthView, View seventhView, int layoutKind) {
        this.layoutKind = layoutKind;this.mainView = mainView;this.firstView = firstView;this.secondView = secondView;this.thirdView = thirdView;this.fourthView = fourthView;this.fifthView = fifthView;this.sixthView = sixthView;this.seventhView = seventhView;
    }
    /**
     * Kind 5: the pager, tabs and scroll view of a ConstraintLayout root.
     */
    public OnboardingBinding(ConstraintLayout mainView, MaterialButton firstView, TabLayout seventhView, ReviewPageHeightGuide secondView, PagerFriendlyNestedScrollView thirdView, TextView fourthView, TextView fifthView, ViewPager2 sixthView) {
        this.layoutKind = 5;this.mainView = mainView;this.firstView = firstView;this.seventhView = seventhView;this.secondView = secondView;this.thirdView = thirdView;this.fourthView = fourthView;this.fifthView = fifthView;this.sixthView = sixthView;
    }
    /**
     * Kind 0: sixthView is a ViewPager (not ViewPager2), fifthView a FloatingActionButton and
     * fourthView a plain View.
     */
    public OnboardingBinding(ConstraintLayout mainView, LinearLayout firstView, View fourthView, FloatingActionButton fifthView, LinearLayout secondView, ViewPager sixthView, LinearLayout thirdView, TabLayout seventhView) {
        this.layoutKind = 0;this.mainView = mainView;this.firstView = firstView;this.fourthView = fourthView;this.fifthView = fifthView;this.secondView = secondView;this.sixthView = sixthView;this.thirdView = thirdView;this.seventhView = seventhView;
    }
    /**
     * Kind 2: the first parameter becomes fourthView, which getRoot() returns as the root.
     */
    public OnboardingBinding(View fourthView, View mainView, CardView firstView, TextView secondView, CardView thirdView, TextView fifthView, TextView sixthView, TextView seventhView) {
        this.layoutKind = 2;this.fourthView = fourthView;this.mainView = mainView;this.firstView = firstView;this.secondView = secondView;this.thirdView = thirdView;this.fifthView = fifthView;this.sixthView = sixthView;this.seventhView = seventhView;
    }

    /**
     * Checks four required ImageViews and seven required TextViews in order, then builds kind 6.
     * The root must be a MaterialCardView and is cast only after every child is found.
     */
    public static OnboardingBinding bind(View root) {
        int id;
        // id is set before each lookup. If only the fifth text is missing, id holds its value when
        // control falls through to the error.
        id = 2131362889;
        // The image views are required but not kept in fields.
        if (((ImageView) ViewBindings.findChildViewById(root, 2131362889)) != null) {
            id = 2131362890;
            if (((ImageView) ViewBindings.findChildViewById(root, 2131362890)) != null) {
                id = 2131362891;
                if (((ImageView) ViewBindings.findChildViewById(root, 2131362891)) != null) {
                    id = 2131362892;
                    if (((ImageView) ViewBindings.findChildViewById(root, 2131362892)) != null) {
                        id = 2131362893;
                        TextView firstView = (TextView) ViewBindings.findChildViewById(root, 2131362893);
                        if (firstView != null) {
                            id = 2131362894;
                            TextView secondView = (TextView) ViewBindings.findChildViewById(root, 2131362894);
                            if (secondView != null) {
                                id = 2131362895;
                                TextView thirdView = (TextView) ViewBindings.findChildViewById(root, 2131362895);
                                if (thirdView != null) {
                                    id = 2131363216;
                                    TextView fourthView = (TextView) ViewBindings.findChildViewById(root, 2131363216);
                                    if (fourthView != null) {
                                        id = 2131363217;
                                        TextView fifthView = (TextView) ViewBindings.findChildViewById(root, 2131363217);
                                        if (fifthView != null) {
                                            id = 2131363218;
                                            TextView sixthView = (TextView) ViewBindings.findChildViewById(root, 2131363218);
                                            if (sixthView != null) {
                                                id = 2131363219;
                                                TextView seventhView = (TextView) ViewBindings.findChildViewById(root, 2131363219);
                                                if (seventhView != null) {
                                                    // A root that is not a MaterialCardView fails here
                                                    // with ClassCastException, after all eleven children
                                                    // were found.
                                                    MaterialCardView rootView = (MaterialCardView) root;
                                                    return new OnboardingBinding(rootView, firstView, secondView, thirdView, fourthView, fifthView, sixthView, seventhView, 6);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the message carries that view's resource name.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public View getRoot() {
        // Kind 2 returns fourthView uncast, kind 3 casts mainView to FrameLayout, kind 6 to
        // MaterialCardView, and kinds 0, 1, 4, 5 and any other value to ConstraintLayout. A
        // mismatched kind throws ClassCastException.
        switch (layoutKind) {
            case 0: return (ConstraintLayout) mainView;
            case 1: return (ConstraintLayout) mainView;
            case 2: return fourthView;
            case 3: return (FrameLayout) mainView;
            case 4: return (ConstraintLayout) mainView;
            case 5: return (ConstraintLayout) mainView;
            case 6: return (MaterialCardView) mainView;
            default: return (ConstraintLayout) mainView;
        }
    }
}
