/*
 * Resolves the twenty-five child views of the special offer screen when the binding is built, each
 * through required. A layout missing any of them fails at construction with the missing id's
 * resource name instead of leaving a null field. Only inflate creates the binding: it picks the
 * root, and the private constructor fills every field in declaration order.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.project.rbxproject.R;

/**
 * Written from its reader (app.premium.SpecialOfferScreen): the views of the layout special_offer_screen, each required.
 */
public final class ScreenSpecialOfferBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final LinearLayout countdownContainer;
    public final MaterialButton lottiePremiumButton;
    public final TextView stillVerifyingText;
    public final TextView restorePurchaseButton;
    public final TextView termsOfUse;
    public final TextView privacyPolicy;
    public final ImageView exitButton;
    public final ProgressBar progressBar;
    public final TextView countdownText;
    public final TextView amountDueTv;
    public final TextView perWeekText;
    public final TextView title;
    public final TextView benefit1Title;
    public final TextView benefit1Body;
    public final TextView benefit2Title;
    public final TextView benefit2Body;
    public final TextView benefit3Title;
    public final TextView benefit3Body;
    public final TextView cancelLine;
    public final TextView offerPriceLine;
    public final TextView offerPercentOffPill;
    public final ImageView benefitImage1;
    public final ImageView benefitImage2;
    public final ImageView benefitImage3;
    public final ImageView benefitImage4;

    /**
     * root must be the inflated ConstraintLayout itself, not its parent, since every lookup
     * searches below it.
     */
    private ScreenSpecialOfferBinding(ConstraintLayout root) {
        this.root = root;
        this.countdownContainer = required(root, R.id.so_countdown_container);
        this.lottiePremiumButton = required(root, R.id.so_lottie_premium_button);
        this.stillVerifyingText = required(root, R.id.so_still_verifying_text);
        this.restorePurchaseButton = required(root, R.id.so_restore_purchase_button);
        this.termsOfUse = required(root, R.id.so_terms_of_use);
        this.privacyPolicy = required(root, R.id.so_privacy_policy);
        this.exitButton = required(root, R.id.so_exit_button);
        this.progressBar = required(root, R.id.so_progress_bar);
        this.countdownText = required(root, R.id.so_countdown_text);
        this.amountDueTv = required(root, R.id.so_amount_due_tv);
        this.perWeekText = required(root, R.id.so_per_week_text);
        this.title = required(root, R.id.so_title);
        this.benefit1Title = required(root, R.id.so_benefit_1_title);
        this.benefit1Body = required(root, R.id.so_benefit_1_body);
        this.benefit2Title = required(root, R.id.so_benefit_2_title);
        this.benefit2Body = required(root, R.id.so_benefit_2_body);
        this.benefit3Title = required(root, R.id.so_benefit_3_title);
        this.benefit3Body = required(root, R.id.so_benefit_3_body);
        this.cancelLine = required(root, R.id.so_cancel_line);
        this.offerPriceLine = required(root, R.id.so_offer_price_line);
        this.offerPercentOffPill = required(root, R.id.so_offer_percent_off_pill);
        this.benefitImage1 = required(root, R.id.so_benefit_image_1);
        this.benefitImage2 = required(root, R.id.so_benefit_image_2);
        this.benefitImage3 = required(root, R.id.so_benefit_image_3);
        this.benefitImage4 = required(root, R.id.so_benefit_image_4);
    }

    /**
     * T is inferred from the field being assigned, so the call sites need no cast. The conversion
     * is checked at that assignment, where a view of another class throws ClassCastException.
     */
    private static <T extends View> T required(View root, int id) {
        T view = ViewBindings.findChildViewById(root, id);
        // The NullPointerException carries the name from getResources().getResourceName, in
        // package:type/entry form, so the message shows which id, such as so_title, is absent.
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return view;
    }

    public static ScreenSpecialOfferBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attaching is left to the inflater here. With attachToParent true it returns parent
        // rather than the new layout, so the next line takes the child it just appended, the last
        // one, as the root.
        View root = inflater.inflate(R.layout.special_offer_screen, parent, attachToParent);
        // With attachToParent false root is already the layout and parent is not read on that
        // branch, so it may be null.
        return new ScreenSpecialOfferBinding((ConstraintLayout) (attachToParent ? parent.getChildAt(parent.getChildCount() - 1) : root));
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
