/*
 * Holds the views of one saved-mix row as public final fields, set once in the constructor, so a
 * row's holder reaches each view directly. The class does no inflating or lookups; whoever builds
 * it passes in views already found in the inflated row.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.blur.BlurView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;

/** A saved-mix row. */
public final class ItemMixBinding implements ViewBinding {
   public final ConstraintLayout rootView;
   public final ImageView ambientImageView1;
   public final ImageView ambientImageView2;
   public final BlurView blurView1;
   public final ShapeableImageView circleImageView;
   public final ImageView imageView4;
   public final ImageView imageView5;
   public final BlurView blurView2;
   public final ImageView mixBackgroundImage;
   public final MaterialCardView mixCardView;
   public final RelativeLayout mixCardViewRelativelayout;
   public final TextView beatName;
   public final TextView beatTime;

   /**
    * Stores each argument as given, with no null checks. Neighbouring parameters share types
    * (ImageView, BlurView), so a swapped argument would still compile and bind the wrong view.
    */
   public ItemMixBinding(ConstraintLayout rootView, ImageView ambientImageView1, ImageView ambientImageView2, BlurView blurView1,
         ShapeableImageView circleImageView, ImageView imageView4, ImageView imageView5, BlurView blurView2,
         ImageView mixBackgroundImage, MaterialCardView mixCardView, RelativeLayout mixCardViewRelativelayout,
         TextView beatName, TextView beatTime) {
      this.rootView = rootView;
      this.ambientImageView1 = ambientImageView1;
      this.ambientImageView2 = ambientImageView2;
      this.blurView1 = blurView1;
      this.circleImageView = circleImageView;
      this.imageView4 = imageView4;
      this.imageView5 = imageView5;
      this.blurView2 = blurView2;
      this.mixBackgroundImage = mixBackgroundImage;
      this.mixCardView = mixCardView;
      this.mixCardViewRelativelayout = mixCardViewRelativelayout;
      this.beatName = beatName;
      this.beatTime = beatTime;
   }

   /**
    * Returns the row's ConstraintLayout under the View type that ViewBinding requires.
    */
   @Override
   public View getRoot() {
      return rootView;
   }
}
