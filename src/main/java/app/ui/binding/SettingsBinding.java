/*
 * Holds the views of settings-related layouts. The same field names carry plain widgets in kind 0,
 * nested bindings in kind 1, or nothing at all in the CoordinatorLayout variant. bind() first
 * builds the nested bindings for five sections of a ConstraintLayout root. It then looks up the
 * remaining views and passes everything to the kind 1 constructor. getRoot() checks for a
 * CoordinatorLayout root before it reads layoutKind, so that variant returns its root whatever
 * kind it carries.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.appbar.AppBarLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;

public final class SettingsBinding implements ViewBinding {

    // Tells which of the layouts this binding holds, picks the root type in getRoot().
    public final int layoutKind;
    public final ViewGroup rootView;
    public final MaterialButton firstButton;
    public final TextView firstText;
    public final TextView secondText;
    public final TextView thirdText;
    public final TextView fourthText;
    public final NestedScrollView scrollView;
    /**
     * Typed as Object because it holds a Button in kind 0 and an OnboardingBinding in kind 1; the
     * other Section fields vary the same way.
     */
    public final Object fourthSection;
    public final TextView fifthText;
    public final Object firstSection;
    public final TextView sixthText;
    public final TextView seventhText;
    /**
     * A SwitchCompat in kind 0, a RecyclerView in kind 1, and the same RecyclerView as
     * settingsList in the CoordinatorLayout variant.
     */
    public final View extraView;
    public final TextView eighthText;
    public final TextView ninthText;
    public final TextView tenthText;
    public final Object fifthSection;
    public final Object secondSection;
    public final MaterialButton secondButton;
    public final MaterialButton thirdButton;
    public final Object thirdSection;
    // Kind 1 of the settings screen (fragment_settings): its app bar, back button and list.
    public AppBarLayout appBar;
    /**
     * These three are not final and are set only by the CoordinatorLayout constructor; the other
     * constructors leave them null.
     */
    public AppCompatImageButton backButton;
    public RecyclerView settingsList;

    /**
     * Kind 0: a LinearLayout root, with firstSection a LinearLayout and fifthSection a
     * SwitchCompat.
     */
    public SettingsBinding(LinearLayout rootView, MaterialButton firstButton, TextView firstText, TextView secondText, TextView thirdText, TextView fourthText, NestedScrollView scrollView, Button fourthSection, TextView fifthText, LinearLayout firstSection, TextView sixthText, TextView seventhText, SwitchCompat extraView, TextView eighthText, TextView ninthText, TextView tenthText, SwitchCompat fifthSection, TextView secondSection, MaterialButton secondButton, MaterialButton thirdButton, TextView thirdSection) {
        this.layoutKind = 0;this.rootView = rootView;this.firstButton = firstButton;this.firstText = firstText;this.secondText = secondText;this.thirdText = thirdText;this.fourthText = fourthText;this.scrollView = scrollView;this.fourthSection = fourthSection;this.fifthText = fifthText;this.firstSection = firstSection;this.sixthText = sixthText;this.seventhText = seventhText;this.extraView = extraView;this.eighthText = eighthText;this.ninthText = ninthText;this.tenthText = tenthText;this.fifthSection = fifthSection;this.secondSection = secondSection;this.secondButton = secondButton;this.thirdButton = thirdButton;this.thirdSection = thirdSection;
    }
    /**
     * Kind 1, built by bind(): firstSection and secondSection hold card bindings, thirdSection the
     * FAQ, fourthSection the features list, and fifthSection the sales pitch.
     */
    public SettingsBinding(ConstraintLayout rootView, TextView firstText, TextView secondText, ProfileCardsBinding firstSection, ProfileCardsBinding secondSection, TextView thirdText, MultiVariantBinding thirdSection, TextView fourthText, TextView fifthText, MaterialButton firstButton, MaterialButton secondButton, OnboardingBinding fourthSection, NestedScrollView scrollView, TextView sixthText, MaterialButton thirdButton, RecyclerView extraView, TextView seventhText, TextView eighthText, TextView ninthText, TextView tenthText, DashboardBinding fifthSection) {
        this.layoutKind = 1;this.rootView = rootView;this.firstText = firstText;this.secondText = secondText;this.firstSection = firstSection;this.secondSection = secondSection;this.thirdText = thirdText;this.thirdSection = thirdSection;this.fourthText = fourthText;this.fifthText = fifthText;this.firstButton = firstButton;this.secondButton = secondButton;this.fourthSection = fourthSection;this.scrollView = scrollView;this.sixthText = sixthText;this.thirdButton = thirdButton;this.extraView = extraView;this.seventhText = seventhText;this.eighthText = eighthText;this.ninthText = ninthText;this.tenthText = tenthText;this.fifthSection = fifthSection;
    }
    /** The settings screen, rooted at a CoordinatorLayout; the other fields stay null. */
    public SettingsBinding(CoordinatorLayout rootView, AppBarLayout appBar, AppCompatImageButton backButton, RecyclerView settingsList, int layoutKind) {
        // Every final field must be assigned, so the unused ones are set to null, and extraView
        // shares the RecyclerView with settingsList.
        this.layoutKind = layoutKind;this.rootView = rootView;this.appBar = appBar;this.backButton = backButton;this.settingsList = settingsList;this.firstButton = null;this.firstText = null;this.secondText = null;this.thirdText = null;this.fourthText = null;this.scrollView = null;this.fourthSection = null;this.fifthText = null;this.firstSection = null;this.sixthText = null;this.seventhText = null;this.extraView = settingsList;this.eighthText = null;this.ninthText = null;this.tenthText = null;this.fifthSection = null;this.secondSection = null;this.secondButton = null;this.thirdButton = null;this.thirdSection = null;
    }
    /** Binds the premium tab's layout (settings.xml) as kind 1; its sections through their own bindings. */
    public static SettingsBinding bind(View root) {
        // The nested bindings are built before the outer one, so a missing required child in any
        // section throws before a SettingsBinding exists.
        ProfileCardsBinding cards = ProfileCardsBinding.bindFirstVariant(root.findViewById(com.project.rbxproject.R.id.cardview_layout));
        ProfileCardsBinding cards2 = ProfileCardsBinding.bindSecondVariant(root.findViewById(com.project.rbxproject.R.id.cardview_layout2));
        MultiVariantBinding faq = MultiVariantBinding.bind(root.findViewById(com.project.rbxproject.R.id.faq_questions_layout));
        OnboardingBinding features = OnboardingBinding.bind(root.findViewById(com.project.rbxproject.R.id.premium_features_included_layout));
        DashboardBinding pitch = DashboardBinding.bind(root.findViewById(com.project.rbxproject.R.id.upgrade_to_premium_sales_pitch_layout));
        // findViewById results are not checked here, so a missing plain view becomes a null field
        // rather than an exception; the root must be a ConstraintLayout.
        return new SettingsBinding((ConstraintLayout) root, root.findViewById(com.project.rbxproject.R.id.title_view), root.findViewById(com.project.rbxproject.R.id.subtitle_view), cards, cards2,
            root.findViewById(com.project.rbxproject.R.id.elevate_your_mental_states_text), faq, root.findViewById(com.project.rbxproject.R.id.faq_tv), root.findViewById(com.project.rbxproject.R.id.footer_view),
            root.findViewById(com.project.rbxproject.R.id.primary_button), root.findViewById(com.project.rbxproject.R.id.secondary_button), features, root.findViewById(com.project.rbxproject.R.id.scroll_view),
            root.findViewById(com.project.rbxproject.R.id.select_a_plan_text), root.findViewById(com.project.rbxproject.R.id.tertiary_button), root.findViewById(com.project.rbxproject.R.id.switch_two),
            root.findViewById(com.project.rbxproject.R.id.note_view), root.findViewById(com.project.rbxproject.R.id.pick_a_plan_tv), root.findViewById(com.project.rbxproject.R.id.transform_your_state_text),
            root.findViewById(com.project.rbxproject.R.id.trusted_by_tv), pitch);
    }
    @Override
    public View getRoot() {
        // A CoordinatorLayout root is returned as is; otherwise every kind other than 0 is treated as a ConstraintLayout root.
        if (rootView instanceof CoordinatorLayout) return rootView;
        // Reached only for non-Coordinator roots. A CoordinatorLayout binding created with kind 0
        // still returns its root from the check above, without the LinearLayout cast.
        switch (layoutKind) {
            case 0: return (LinearLayout) rootView;
            default: return (ConstraintLayout) rootView;
        }
    }
}
