/*
 * Collects the views of two different layouts into one binding whose loosely typed fields hold
 * whichever widgets or nested bindings the chosen layout supplies. The variant 1 constructor takes
 * a ConstraintLayout root plus nested bindings for four included sections. The variant 0
 * constructor takes a RelativeLayout root and plain views, many of them of types unlike their
 * field names. inflate builds only variant 1: it walks the required children in a fixed order,
 * turns include roots into nested bindings along the way, and throws on the first absent child.
 * getRoot casts rootView according to variant.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.project.rbxproject.premium.SelectedPlanPurchaseBar;
import com.project.rbxproject.premium.SelectedPlanScrollView;
import com.project.rbxproject.ui.custom.DisplayOnlySeekBar;
import com.project.rbxproject.ui.custom.SessionPictureGrid;
import com.project.rbxproject.ui.custom.SwipeDismissLayout;

import app.blur.BlurView;

/**
 * Fields typed Object hold a nested binding in variant 1 and a view in variant 0, so callers must
 * check variant before casting them.
 */
public final class PremiumPlanBinding implements androidx.viewbinding.ViewBinding {
   // 0: RelativeLayout-based layout, 1: premium plan layout
   public final int variant;
   /**
    * A ConstraintLayout in variant 1 and a RelativeLayout in variant 0.
    */
   public final ViewGroup rootView;
   /**
    * A SelectedPlanPurchaseBar in variant 1 and a LinearLayout in variant 0.
    */
   public final ViewGroup purchaseBar;
   /**
    * A ProfileCardsBinding in variant 1 and a BlurView in variant 0.
    */
   public final Object h1Layout;
   /**
    * A ProfileCardsBinding in variant 1, built by a different factory method than h1Layout's, and
    * a BlurView in variant 0.
    */
   public final Object h2Layout;
   /**
    * A TextView in both variants.
    */
   public final TextView benefitsText;
   /**
    * A MaterialButton in variant 1 and a BlurView in variant 0.
    */
   public final View confirmPremiumButton;
   /**
    * A MultiVariantBinding in variant 1 and a BottomNavigationView in variant 0.
    */
   public final Object freeTrialLayout;
   /**
    * A TextView in both variants.
    */
   public final TextView freeTrialSubText;
   /**
    * A TextView in variant 1 and a SwipeDismissLayout in variant 0.
    */
   public final View gamepassBadgeOffText;
   /**
    * A MaterialButton in variant 1 and a SwipeDismissLayout in variant 0.
    */
   public final View getPremiumButton;
   /**
    * An OnboardingBinding in variant 1 and a DisplayOnlySeekBar in variant 0.
    */
   public final Object gridMainLayout;
   /**
    * A SelectedPlanScrollView in variant 1 and an ImageView in variant 0.
    */
   public final View menuIdsView;
   /**
    * A TextView in variant 1 and an ImageView in variant 0.
    */
   public final View offText;
   /**
    * A ProgressBar in variant 1 and an ImageView in variant 0.
    */
   public final View progressBar;
   /**
    * A MaterialButton in variant 1 and an ImageView in variant 0.
    */
   public final View refreshNamesButton;
   /**
    * A RecyclerView in variant 1 and an ImageView in variant 0.
    */
   public final View rvHdIdsList;
   /**
    * A TextView in variant 1 and an ImageView in variant 0, as are textLoading and textStubBadge.
    */
   public final View textError;
   public final View textLoading;
   public final View textStubBadge;
   /**
    * A TextView in variant 1 and a MaterialCardView in variant 0.
    */
   public final View textStubTextView;
   /**
    * A TextView in variant 1 and an ImageButton in variant 0.
    */
   public final View textView2;
   /**
    * A DashboardBinding in variant 1 and a SessionPictureGrid in variant 0.
    */
   public final Object topLayout;

   /**
    * The variant 1 constructor, called by inflate with its arguments in the same order as the
    * field declarations.
    */
   public PremiumPlanBinding(
      ConstraintLayout rootView,
      SelectedPlanPurchaseBar purchaseBar,
      ProfileCardsBinding h1Layout,
      ProfileCardsBinding h2Layout,
      TextView benefitsText,
      MaterialButton confirmPremiumButton,
      MultiVariantBinding freeTrialLayout,
      TextView freeTrialSubText,
      TextView gamepassBadgeOffText,
      MaterialButton getPremiumButton,
      OnboardingBinding gridMainLayout,
      SelectedPlanScrollView menuIdsView,
      TextView offText,
      ProgressBar progressBar,
      MaterialButton refreshNamesButton,
      RecyclerView rvHdIdsList,
      TextView textError,
      TextView textLoading,
      TextView textStubBadge,
      TextView textStubTextView,
      TextView textView2,
      DashboardBinding topLayout
   ) {
      this.variant = 1;
      this.rootView = rootView;
      this.purchaseBar = purchaseBar;
      this.h1Layout = h1Layout;
      this.h2Layout = h2Layout;
      this.benefitsText = benefitsText;
      this.confirmPremiumButton = confirmPremiumButton;
      this.freeTrialLayout = freeTrialLayout;
      this.freeTrialSubText = freeTrialSubText;
      this.gamepassBadgeOffText = gamepassBadgeOffText;
      this.getPremiumButton = getPremiumButton;
      this.gridMainLayout = gridMainLayout;
      this.menuIdsView = menuIdsView;
      this.offText = offText;
      this.progressBar = progressBar;
      this.refreshNamesButton = refreshNamesButton;
      this.rvHdIdsList = rvHdIdsList;
      this.textError = textError;
      this.textLoading = textLoading;
      this.textStubBadge = textStubBadge;
      this.textStubTextView = textStubTextView;
      this.textView2 = textView2;
      this.topLayout = topLayout;
   }

   /**
    * The variant 0 constructor, whose parameter order differs from the field order. For example,
    * freeTrialLayout comes fourth and textStubTextView eleventh, so arguments must follow this
    * list rather than the fields. inflate never builds this variant.
    */
   public PremiumPlanBinding(
      RelativeLayout rootView,
      LinearLayout purchaseBar,
      BlurView h1Layout,
      BottomNavigationView freeTrialLayout,
      SwipeDismissLayout gamepassBadgeOffText,
      BlurView h2Layout,
      SwipeDismissLayout getPremiumButton,
      DisplayOnlySeekBar gridMainLayout,
      ImageView menuIdsView,
      ImageView offText,
      MaterialCardView textStubTextView,
      BlurView confirmPremiumButton,
      TextView benefitsText,
      ImageButton textView2,
      ImageView progressBar,
      ImageView refreshNamesButton,
      TextView freeTrialSubText,
      ImageView rvHdIdsList,
      ImageView textError,
      ImageView textLoading,
      ImageView textStubBadge,
      SessionPictureGrid topLayout
   ) {
      this.variant = 0;
      this.rootView = rootView;
      this.purchaseBar = purchaseBar;
      this.h1Layout = h1Layout;
      this.freeTrialLayout = freeTrialLayout;
      this.gamepassBadgeOffText = gamepassBadgeOffText;
      this.h2Layout = h2Layout;
      this.getPremiumButton = getPremiumButton;
      this.gridMainLayout = gridMainLayout;
      this.menuIdsView = menuIdsView;
      this.offText = offText;
      this.textStubTextView = textStubTextView;
      this.confirmPremiumButton = confirmPremiumButton;
      this.benefitsText = benefitsText;
      this.textView2 = textView2;
      this.progressBar = progressBar;
      this.refreshNamesButton = refreshNamesButton;
      this.freeTrialSubText = freeTrialSubText;
      this.rvHdIdsList = rvHdIdsList;
      this.textError = textError;
      this.textLoading = textLoading;
      this.textStubBadge = textStubBadge;
      this.topLayout = topLayout;
   }

   public static PremiumPlanBinding inflate(LayoutInflater inflater, ViewGroup parent) {
      // Inflated without attaching, so parent only supplies layout parameters.
      View root = inflater.inflate(2131558430, parent, false);
      // id tracks the lookup in progress so the exception can name whichever child was missing.
      int id = 2131361950;
      // Only checks that this TextView exists; it is not stored anywhere.
      if ((TextView) androidx.viewbinding.ViewBindings.findChildViewById(root, 2131361950) != null) {
         id = 2131362055;
         SelectedPlanPurchaseBar purchaseBar = (SelectedPlanPurchaseBar) androidx.viewbinding.ViewBindings.findChildViewById(root, 2131362055);
         if (purchaseBar != null) {
            id = 2131362112;
            // Include roots are fetched as plain View because the nested binding classes bind
            // their contents, not this method.
            View h1View = androidx.viewbinding.ViewBindings.findChildViewById(root, 2131362112);
            if (h1View != null) {
               // The nested binding is built before the later lookups run, so it is discarded if
               // any later child turns out to be missing.
               ProfileCardsBinding h1Layout = ProfileCardsBinding.bindFirstVariant(h1View);
               id = 2131362113;
               View h2View = androidx.viewbinding.ViewBindings.findChildViewById(root, 2131362113);
               if (h2View != null) {
                  // h2 goes through a different ProfileCardsBinding factory than h1, although both
                  // end up in fields of the same type.
                  ProfileCardsBinding h2Layout = ProfileCardsBinding.bindSecondVariant(h2View);
                  id = 2131362288;
                  TextView benefitsText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(root, 2131362288);
                  if (benefitsText != null) {
                     id = 2131362325;
                     // Each cast like this one throws ClassCastException if the view carrying the
                     // ID has a different type.
                     MaterialButton confirmPremiumButton = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(root, 2131362325);
                     if (confirmPremiumButton != null) {
                        id = 2131362347;
                        View freeTrialView = androidx.viewbinding.ViewBindings.findChildViewById(root, 2131362347);
                        if (freeTrialView != null) {
                           // A third nested binding, stored in the Object-typed freeTrialLayout
                           // field.
                           MultiVariantBinding freeTrialLayout = MultiVariantBinding.bind(freeTrialView);
                           id = 2131362348;
                           TextView freeTrialSubText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(root, 2131362348);
                           if (freeTrialSubText != null) {
                              id = 2131362850;
                              TextView gamepassBadgeOffText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(root, 2131362850);
                              if (gamepassBadgeOffText != null) {
                                 id = 2131362874;
                                 MaterialButton getPremiumButton = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(root, 2131362874);
                                 if (getPremiumButton != null) {
                                    id = 2131362879;
                                    View gridMainView = androidx.viewbinding.ViewBindings.findChildViewById(root, 2131362879);
                                    if (gridMainView != null) {
                                       // A fourth nested binding, stored in gridMainLayout.
                                       OnboardingBinding gridMainLayout = OnboardingBinding.bind(gridMainView);
                                       id = 2131362881;
                                       SelectedPlanScrollView menuIdsView = (SelectedPlanScrollView) androidx.viewbinding.ViewBindings.findChildViewById(root, 2131362881);
                                       if (menuIdsView != null) {
                                          id = 2131362886;
                                          TextView offText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(root, 2131362886);
                                          if (offText != null) {
                                             id = 2131362896;
                                             ProgressBar progressBar = (ProgressBar) androidx.viewbinding.ViewBindings.findChildViewById(root, 2131362896);
                                             if (progressBar != null) {
                                                id = 2131362935;
                                                MaterialButton refreshNamesButton = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(root, 2131362935);
                                                if (refreshNamesButton != null) {
                                                   id = 2131362942;
                                                   RecyclerView rvHdIdsList = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(root, 2131362942);
                                                   if (rvHdIdsList != null) {
                                                      id = 2131363010;
                                                      TextView textError = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(root, 2131363010);
                                                      if (textError != null) {
                                                         id = 2131363157;
                                                         TextView textLoading = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(root, 2131363157);
                                                         if (textLoading != null) {
                                                            id = 2131363197;
                                                            TextView textStubBadge = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(root, 2131363197);
                                                            if (textStubBadge != null) {
                                                               id = 2131363285;
                                                               TextView textStubTextView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(root, 2131363285);
                                                               if (textStubTextView != null) {
                                                                  id = 2131363299;
                                                                  TextView textView2 = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(root, 2131363299);
                                                                  if (textView2 != null) {
                                                                     id = 2131363317;
                                                                     // The last of 22 lookups; the binding is created
                                                                     // only after every one of them succeeds.
                                                                     View topView = androidx.viewbinding.ViewBindings.findChildViewById(root, 2131363317);
                                                                     if (topView != null) {
                                                                        // The fifth nested binding, stored in topLayout.
                                                                        DashboardBinding topLayout = DashboardBinding.bind(topView);
                                                                        // Casting root to ConstraintLayout matches the
                                                                        // default branch of getRoot for variant 1.
                                                                        return new PremiumPlanBinding(
                                                                           (ConstraintLayout) root,
                                                                           purchaseBar,
                                                                           h1Layout,
                                                                           h2Layout,
                                                                           benefitsText,
                                                                           confirmPremiumButton,
                                                                           freeTrialLayout,
                                                                           freeTrialSubText,
                                                                           gamepassBadgeOffText,
                                                                           getPremiumButton,
                                                                           gridMainLayout,
                                                                           menuIdsView,
                                                                           offText,
                                                                           progressBar,
                                                                           refreshNamesButton,
                                                                           rvHdIdsList,
                                                                           textError,
                                                                           textLoading,
                                                                           textStubBadge,
                                                                           textStubTextView,
                                                                           textView2,
                                                                           topLayout
                                                                        );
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

      // Reached on the first null lookup. For example, if every child up to offText is present but
      // the progressBar lookup returns null, id holds the value set just before that lookup and
      // the message names that resource.
      String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @Override
   public final View getRoot() {
      // The root type depends on which layout this binding was built for.
      switch (variant) {
         // Only variant 0 is cast to RelativeLayout; every other value, not just 1, is cast to
         // ConstraintLayout.
         case 0:
            return (RelativeLayout) rootView;
         default:
            return (ConstraintLayout) rootView;
      }
   }
}
