package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.project.rbxproject.ui.custom.OverflowOnlyNestedScrollView;

import androidx.viewbinding.ViewBinding;

import app.blur.BlurView;

/**
 * One binding type shared by many layouts, with variant picking both the root field and its cast
 * in getRoot(). Only variants 0, 5 and 6 have a fixed constructor. The others come from the two
 * constructors that take variant as an argument.
 */
public final class MainScreenBinding implements ViewBinding {
   // Selects the layout this binding was built for
   public final int variant;
   public final ViewGroup rootView;
   public final View appLogoButton2;
   public final View bottomView;
   public final View btnClassicMode;
   public final View button;
   public final View scrollCarousel;

   /**
    * The variant passed in must match the runtime type of rootView as cast in getRoot(). For example,
    * variant 2 needs a CoordinatorLayout, or getRoot() throws ClassCastException.
    */
   public MainScreenBinding(
      ViewGroup rootView,
      View scrollCarousel,
      View appLogoButton2,
      View bottomView,
      View btnClassicMode,
      View button,
      int variant
   ) {
      this.variant = variant;
      this.rootView = rootView;
      this.scrollCarousel = scrollCarousel;
      this.appLogoButton2 = appLogoButton2;
      this.bottomView = bottomView;
      this.btnClassicMode = btnClassicMode;
      this.button = button;
   }

   /**
    * This constructor has the same arity as the one above but maps positions differently:
    * arguments five and six become scrollCarousel and appLogoButton2. Passing TextViews at those
    * positions selects this more specific overload.
    */
   public MainScreenBinding(
      ViewGroup rootView,
      View bottomView,
      View btnClassicMode,
      View button,
      TextView scrollCarousel,
      TextView appLogoButton2,
      int variant
   ) {
      this.variant = variant;
      this.rootView = rootView;
      this.bottomView = bottomView;
      this.btnClassicMode = btnClassicMode;
      this.button = button;
      this.scrollCarousel = scrollCarousel;
      this.appLogoButton2 = appLogoButton2;
   }

   public MainScreenBinding(
      OverflowOnlyNestedScrollView rootView,
      MaterialButton appLogoButton2,
      ImageView bottomView,
      MaterialButton btnClassicMode,
      ConstraintLayout button,
      TextView scrollCarousel
   ) {
      this.variant = 5;
      this.rootView = rootView;
      this.appLogoButton2 = appLogoButton2;
      this.bottomView = bottomView;
      this.btnClassicMode = btnClassicMode;
      this.button = button;
      this.scrollCarousel = scrollCarousel;
   }

   public MainScreenBinding(
      FrameLayout rootView,
      TextView scrollCarousel,
      Button button,
      TextView appLogoButton2,
      TextView bottomView,
      TextView btnClassicMode
   ) {
      this.variant = 0;
      this.rootView = rootView;
      this.scrollCarousel = scrollCarousel;
      this.button = button;
      this.appLogoButton2 = appLogoButton2;
      this.bottomView = bottomView;
      this.btnClassicMode = btnClassicMode;
   }

   /**
    * The FrameLayout stored in rootView here is not what getRoot() returns. For variant 6, getRoot() returns
    * scrollCarousel.
    */
   public MainScreenBinding(
      CoordinatorLayout scrollCarousel,
      AppCompatImageButton appLogoButton2,
      BlurView bottomView,
      FrameLayout rootView,
      TabLayout btnClassicMode,
      ViewPager2 button
   ) {
      this.variant = 6;
      this.scrollCarousel = scrollCarousel;
      this.appLogoButton2 = appLogoButton2;
      this.bottomView = bottomView;
      this.rootView = rootView;
      this.btnClassicMode = btnClassicMode;
      this.button = button;
   }

   @Override
   public final View getRoot() {
      // Variant 6 keeps its root in scrollCarousel; all others in rootView.
      switch (variant) {
         case 0:
            return (FrameLayout) rootView;
         case 1:
            return (ConstraintLayout) rootView;
         case 2:
            return (CoordinatorLayout) rootView;
         case 3:
            return (ConstraintLayout) rootView;
         case 4:
            return (ConstraintLayout) rootView;
         case 5:
            return (OverflowOnlyNestedScrollView) rootView;
         case 6:
            return (CoordinatorLayout) scrollCarousel;
         case 7:
            return (RelativeLayout) rootView;
         case 8:
            return (ConstraintLayout) rootView;
         case 9:
            return (FrameLayout) rootView;
         case 10:
            return (FrameLayout) rootView;
         // Any variant outside 0 to 10 falls through to here and is cast to ConstraintLayout.
         default:
            return (ConstraintLayout) rootView;
      }
   }
}
