/*
 * Holds the practice card's views, fixed at construction, for the code that binds the card; it
 * looks nothing up itself.
 */
package databinding;

import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

/** The practice card (R.layout.practice_card), written from PracticeCardAdapter.onCreateViewHolder and its readers. */
public final class PracticeCardBinding implements ViewBinding {
   public final ConstraintLayout rootView;
   public final ImageView backgroundImage;
   public final ImageView leftButton;
   public final ImageView leftButtonArrow;
   public final ImageView rightButton;
   public final ImageView rightButtonArrow;
   public final MaterialButton actionButton;
   public final TabLayout tabLayout;
   public final ViewPager2 insightsCardPager;

   /**
    * Takes views already found in the inflated card. Five neighbouring parameters are ImageViews,
    * so an argument out of order would compile and silently swap views.
    */
   public PracticeCardBinding(ConstraintLayout rootView, ImageView backgroundImage, ImageView leftButton,
         ImageView leftButtonArrow, ImageView rightButton, ImageView rightButtonArrow, MaterialButton actionButton,
         TabLayout tabLayout, ViewPager2 insightsCardPager) {
      this.rootView = rootView;
      this.backgroundImage = backgroundImage;
      this.leftButton = leftButton;
      this.leftButtonArrow = leftButtonArrow;
      this.rightButton = rightButton;
      this.rightButtonArrow = rightButtonArrow;
      this.actionButton = actionButton;
      this.tabLayout = tabLayout;
      this.insightsCardPager = insightsCardPager;
   }

   /**
    * Narrowed to ConstraintLayout, so callers get the card's root without a cast.
    */
   @Override
   public ConstraintLayout getRoot() {
      return rootView;
   }
}
