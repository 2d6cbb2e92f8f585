/*
 * Holds the views of one of three layouts in one shared set of fields, and variant records which
 * constructor filled them. Each constructor fixes variant at 0, 1 or 2 and stores its arguments in
 * the shared fields. The concrete widget types behind each field differ from layout to layout.
 * inflate only builds variant 0: it inflates the layout resource, looks up each required child in
 * a fixed order, and throws as soon as one is missing. getRoot then casts rootView back to the
 * root type that the variant implies.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.tabs.TabLayout;

/**
 * The fields are typed as View or ViewGroup because each variant stores different widget classes
 * in them, so callers must know the variant before casting a field.
 */
public final class DynamicViewBinding implements ViewBinding {
   // Selects the layout this binding was built for (0, 1 or 2)
   public final int variant;
   /**
    * A LinearLayout for variant 0 and a ConstraintLayout for variants 1 and 2.
    */
   public final ViewGroup rootView;
   public final View convertActionButton;
   /**
    * The only view field with a concrete type, because every constructor passes an ImageView for
    * it.
    */
   public final ImageView convertPreviewCard;
   public final View convertPreviewStub;
   public final View convertResultView;
   public final View convertSourceLabel;
   public final View convertSourceView;

   /**
    * Variant 0, the only one inflate produces. The parameter order differs from the field order,
    * so callers pass views by position, as inflate does.
    */
   public DynamicViewBinding(
      LinearLayout rootView,
      ViewStub convertPreviewStub,
      ImageView convertPreviewCard,
      MaterialCardView convertSourceView,
      ImageView convertResultView,
      CircularProgressIndicator convertActionButton,
      TextView convertSourceLabel
   ) {
      this.variant = 0;
      this.rootView = rootView;
      this.convertActionButton = convertActionButton;
      this.convertPreviewCard = convertPreviewCard;
      this.convertPreviewStub = convertPreviewStub;
      this.convertResultView = convertResultView;
      this.convertSourceLabel = convertSourceLabel;
      this.convertSourceView = convertSourceView;
   }

   /**
    * Variant 1 reuses the same field names for RecyclerView, TabLayout, MaterialButton and
    * ViewPager2 children.
    */
   public DynamicViewBinding(
      ConstraintLayout rootView,
      RecyclerView convertPreviewStub,
      ImageView convertPreviewCard,
      RecyclerView convertResultView,
      TabLayout convertSourceView,
      MaterialButton convertActionButton,
      ViewPager2 convertSourceLabel
   ) {
      this.variant = 1;
      this.rootView = rootView;
      this.convertPreviewStub = convertPreviewStub;
      this.convertPreviewCard = convertPreviewCard;
      this.convertResultView = convertResultView;
      this.convertSourceView = convertSourceView;
      this.convertActionButton = convertActionButton;
      this.convertSourceLabel = convertSourceLabel;
   }

   /**
    * Variant 2 stores a MaterialButton, an EditText, a Button and TextViews in the shared fields.
    * inflate never builds this variant or variant 1.
    */
   public DynamicViewBinding(
      ConstraintLayout rootView,
      ImageView convertPreviewCard,
      MaterialButton convertPreviewStub,
      EditText convertResultView,
      TextView convertSourceLabel,
      Button convertSourceView,
      TextView convertActionButton
   ) {
      this.variant = 2;
      this.rootView = rootView;
      this.convertPreviewCard = convertPreviewCard;
      this.convertPreviewStub = convertPreviewStub;
      this.convertResultView = convertResultView;
      this.convertSourceLabel = convertSourceLabel;
      this.convertSourceView = convertSourceView;
      this.convertActionButton = convertActionButton;
   }

   public static DynamicViewBinding inflate(LayoutInflater inflater, ViewGroup parent) {
      // With attachToRoot false, parent only supplies layout parameters and the new view is not
      // added to it.
      View root = inflater.inflate(2131558435, parent, false);
      // id always holds the ID of the lookup in progress, so a null result leaves it naming the
      // missing view. For example, if the preview card lookup fails, id still holds the value set
      // just before that lookup.
      int id = 2131361948;
      // findChildViewById returns null when no view under root carries the ID. The cast throws
      // ClassCastException if a view with that ID has a different type.
      ViewStub previewStub = (ViewStub) ViewBindings.findChildViewById(root, 2131361948);
      if (previewStub != null) {
         id = 2131362129;
         ImageView previewCard = (ImageView) ViewBindings.findChildViewById(root, 2131362129);
         if (previewCard != null) {
            id = 2131362130;
            MaterialCardView sourceView = (MaterialCardView) ViewBindings.findChildViewById(root, 2131362130);
            if (sourceView != null) {
               id = 2131362588;
               ImageView resultView = (ImageView) ViewBindings.findChildViewById(root, 2131362588);
               if (resultView != null) {
                  id = 2131363094;
                  CircularProgressIndicator actionButton = (CircularProgressIndicator) ViewBindings.findChildViewById(root, 2131363094);
                  if (actionButton != null) {
                     id = 2131363251;
                     TextView sourceLabel = (TextView) ViewBindings.findChildViewById(root, 2131363251);
                     if (sourceLabel != null) {
                        // Casting root to LinearLayout matches the variant 0 branch of getRoot.
                        return new DynamicViewBinding(
                           (LinearLayout) root, previewStub, previewCard, sourceView, resultView, actionButton, sourceLabel
                        );
                     }
                  }
               }
            }
         }
      }

      // getResourceName turns the numeric ID into its resource name for the exception message.
      String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @Override
   public final View getRoot() {
      // Variants 1 and 2 share the default branch, and any variant outside 0 to 2 is also cast to
      // ConstraintLayout.
      switch (variant) {
         case 0:
            return (LinearLayout) rootView;
         case 1:
            return (ConstraintLayout) rootView;
         default:
            return (ConstraintLayout) rootView;
      }
   }
}
