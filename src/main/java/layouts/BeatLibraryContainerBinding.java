/*
 * Groups the views of a beat library layout under a coordinator root, with its collapsing toolbar,
 * tabs and ViewPager2 pager, as final fields set once. Callers reach these views without looking
 * them up again. getRoot hands out the root as the ViewBinding contract requires.
 */
package layouts;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

public final class BeatLibraryContainerBinding implements androidx.viewbinding.ViewBinding {
   public final CoordinatorLayout rootView;
   public final AppCompatImageButton backButton;
   public final CollapsingToolbarLayout collapsingToolbar;
   public final TextView titleText;
   public final ImageView backgroundImage;
   public final TabLayout tabLayout;
   public final ConstraintLayout contentLayout;
   public final Toolbar toolbar;
   public final ViewPager2 pager;

   /**
    * Stores each argument unchanged in the field of the same name with no null check, so the
    * caller must already have found every view in the inflated layout.
    */
   public BeatLibraryContainerBinding(
      CoordinatorLayout rootView,
      AppCompatImageButton backButton,
      CollapsingToolbarLayout collapsingToolbar,
      TextView titleText,
      ImageView backgroundImage,
      TabLayout tabLayout,
      ConstraintLayout contentLayout,
      Toolbar toolbar,
      ViewPager2 pager
   ) {
      this.rootView = rootView;
      this.backButton = backButton;
      this.collapsingToolbar = collapsingToolbar;
      this.titleText = titleText;
      this.backgroundImage = backgroundImage;
      this.tabLayout = tabLayout;
      this.contentLayout = contentLayout;
      this.toolbar = toolbar;
      this.pager = pager;
   }

   @Override
   public final View getRoot() {
      // Returns the stored root itself, not a copy.
      return this.rootView;
   }
}
