/*
 * Resolves the seventeen child views of the original special offer layout at construction, each
 * through required, so any missing one fails at once with its resource name. Its first eleven ids,
 * from so_countdown_container to so_per_week_text, are the same as the special offer screen's. It
 * adds price, original price, headline, title, body and per-year texts.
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
 * Written from its reader (app.premium.SpecialOfferOriginalView): the views of the layout special_offer_original, each required.
 */
public final class SpecialOfferOriginalBinding implements ViewBinding {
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
    public final TextView priceText;
    public final TextView originalPriceText;
    public final TextView headlineText;
    public final TextView titleText;
    public final TextView bodyText;
    public final TextView perYearText;

    /**
     * Fields are filled top to bottom, so when several views are absent the exception names the
     * first in this order: so_countdown_container comes before so_per_year_text.
     */
    private SpecialOfferOriginalBinding(ConstraintLayout root) {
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
        this.priceText = required(root, R.id.so_price_text);
        this.originalPriceText = required(root, R.id.so_original_price_text);
        this.headlineText = required(root, R.id.so_headline_text);
        this.titleText = required(root, R.id.so_title_text);
        this.bodyText = required(root, R.id.so_body_text);
        this.perYearText = required(root, R.id.so_per_year_text);
    }

    /**
     * The target type comes from the assigned field, so a view of another class throws
     * ClassCastException at that assignment rather than inside this method.
     */
    private static <T extends View> T required(View root, int id) {
        T view = ViewBindings.findChildViewById(root, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return view;
    }

    public static SpecialOfferOriginalBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToParent goes straight to the inflater, which then returns parent instead of the
        // new layout; the next line recovers the layout as parent's last child.
        View root = inflater.inflate(R.layout.special_offer_original, parent, attachToParent);
        // Taking the last child works because the inflater appends the new layout at the end. With
        // attachToParent false parent is not read, so it may be null.
        return new SpecialOfferOriginalBinding((ConstraintLayout) (attachToParent ? parent.getChildAt(parent.getChildCount() - 1) : root));
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
