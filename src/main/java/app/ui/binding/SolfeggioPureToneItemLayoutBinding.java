/*
 * Binds a solfeggio pure-tone card: a MaterialCardView root holding a title, a description, a tone
 * image and a lock image, all looked up straight after inflating. Each lookup runs only if the one
 * before it succeeded, and id always holds the id being tried, so a failure names the first
 * missing view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.project.rbxproject.R;

/** A solfeggio pure-tone row of the beat list. */
public final class SolfeggioPureToneItemLayoutBinding implements ViewBinding {
   public final MaterialCardView cardSf;
   public final TextView titleSf;
   public final TextView descriptionSf;
   public final ImageView sfImage;
   public final ImageView lockImage;

   /**
    * Public, so other code may build the binding from views it already has; only inflate checks
    * that they exist.
    */
   public SolfeggioPureToneItemLayoutBinding(MaterialCardView cardSf, TextView titleSf, TextView descriptionSf, ImageView sfImage, ImageView lockImage) {
      this.cardSf = cardSf;
      this.titleSf = titleSf;
      this.descriptionSf = descriptionSf;
      this.sfImage = sfImage;
      this.lockImage = lockImage;
   }

   public static SolfeggioPureToneItemLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.solfeggio_pure_tone_item_layout, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      // id is reassigned before each lookup. On a miss the nesting falls through to the throw with
      // id still set to that view's id.
      int id = R.id.title_sf;
      TextView titleSf = ViewBindings.findChildViewById(root, id);
      if (titleSf != null) {
         id = R.id.description_sf;
         TextView descriptionSf = ViewBindings.findChildViewById(root, id);
         if (descriptionSf != null) {
            id = R.id.sf_image;
            ImageView sfImage = ViewBindings.findChildViewById(root, id);
            if (sfImage != null) {
               id = R.id.lock_image;
               ImageView lockImage = ViewBindings.findChildViewById(root, id);
               if (lockImage != null) {
                  // The root is cast to MaterialCardView, so a layout with another root class
                  // throws ClassCastException here even after every child was found.
                  return new SolfeggioPureToneItemLayoutBinding((MaterialCardView) root, titleSf, descriptionSf, sfImage, lockImage);
               }
            }
         }
      }
      throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
   }

   @Override
   public View getRoot() {
      return cardSf;
   }
}
