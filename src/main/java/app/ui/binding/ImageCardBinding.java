/*
 * Inflates a card layout whose root is a MaterialCardView and checks that four children exist. It
 * keeps only two of them, an ImageView and a MaterialButton, in fields. getRoot returns the card
 * itself.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class ImageCardBinding implements androidx.viewbinding.ViewBinding {
   public final MaterialCardView rootView;
   public final ImageView dropdownButton;
   public final MaterialButton ddbEditButton;

   public ImageCardBinding(
      MaterialCardView rootView,
      ImageView dropdownButton,
      MaterialButton ddbEditButton
   ) {
      this.rootView = rootView;
      this.dropdownButton = dropdownButton;
      this.ddbEditButton = ddbEditButton;
   }

   public static ImageCardBinding inflate(
      LayoutInflater inflater,
      ViewGroup parent,
      boolean attachToParent
   ) {
      // The view is inflated detached and then added by hand when attachToParent is true, so
      // parent must be non-null in that case.
      View root = inflater.inflate(2131558438, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      // id tracks the lookup in progress so the exception can name the missing child. The two
      // TextView lookups only check that the views are present; those views are not stored.
      int id = 2131362218;
      if ((TextView) androidx.viewbinding.ViewBindings.findChildViewById(root, 2131362218) != null) {
         id = 2131362325;
         ImageView dropdownButton = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(root, 2131362325);
         if (dropdownButton != null) {
            id = 2131362331;
            MaterialButton ddbEditButton = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(root, 2131362331);
            if (ddbEditButton != null) {
               id = 2131363264;
               if ((TextView) androidx.viewbinding.ViewBindings.findChildViewById(root, 2131363264) != null) {
                  // The root is cast to MaterialCardView, matching the type of rootView.
                  return new ImageCardBinding((MaterialCardView) root, dropdownButton, ddbEditButton);
               }
            }
         }
      }

      // Reached when any lookup returns null, with id naming the view that failed.
      String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @Override
   public final View getRoot() {
      return this.rootView;
   }
}
