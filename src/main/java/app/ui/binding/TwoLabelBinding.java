/*
 * Inflates a layout with a ConstraintLayout root and binds its two TextView children, throwing as
 * soon as one of them is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class TwoLabelBinding implements androidx.viewbinding.ViewBinding {
   public final ConstraintLayout rootView;
   public final TextView overlayGradient;
   public final TextView titleSubText;

   public TwoLabelBinding(
      ConstraintLayout rootView,
      TextView overlayGradient,
      TextView titleSubText
   ) {
      this.rootView = rootView;
      this.overlayGradient = overlayGradient;
      this.titleSubText = titleSubText;
   }

   public static TwoLabelBinding inflate(
      LayoutInflater inflater,
      ViewGroup parent,
      boolean attachToParent
   ) {
      // Inflated detached and then added when attachToParent is true, so parent must be non-null
      // in that case.
      View root = inflater.inflate(2131558682, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      // id holds the ID of the lookup in progress. For example, if overlayGradient is found but
      // titleSubText is absent, id holds the second value and the exception names that view.
      int id = 2131363264;
      TextView overlayGradient = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(root, 2131363264);
      if (overlayGradient != null) {
         id = 2131363327;
         TextView titleSubText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(root, 2131363327);
         if (titleSubText != null) {
            // The root is cast to ConstraintLayout to match the rootView field.
            return new TwoLabelBinding((ConstraintLayout) root, overlayGradient, titleSubText);
         }
      }

      // getResourceName turns the failing ID into its resource name for the message.
      String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @Override
   public final View getRoot() {
      return this.rootView;
   }
}
