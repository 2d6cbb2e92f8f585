/*
 * Inflates a card layout with a LinearLayout root and binds twelve of its children into public
 * fields, after also confirming that a ConstraintLayout child exists. Lookups run in a fixed order
 * with id tracking the one in progress, so the first absent child aborts with an exception naming
 * it. Fields receive the found views by constructor position, not by matching names, so several
 * locals land in differently named fields. getRoot returns the root already typed as LinearLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import app.blur.BlurView;

/**
 * The class is not final, and getRoot is declared to return LinearLayout, so callers get the root
 * without casting.
 */
public class ProfileCardBinding implements androidx.viewbinding.ViewBinding {
   public final LinearLayout rootView;
   /**
    * Receives the first lookup's view, which inflate calls badgeImage.
    */
   public final ImageView ambientImageView1;
   /**
    * Receives the view inflate calls iconImage.
    */
   public final ImageView ambientImageView2;
   /**
    * Receives the view inflate calls blurTop; mainImageBlurView receives blurBottom.
    */
   public final BlurView blurViewLockIcon;
   public final ShapeableImageView circleImageView;
   public final MaterialCardView cardView;
   /**
    * Receives the view inflate calls coverImage.
    */
   public final ImageView mainImageView;
   public final BlurView mainImageBlurView;
   /**
    * Receives the view inflate calls overlayImage, not the local named badgeImage.
    */
   public final ImageView badgeImage;
   public final CircularProgressIndicator mixDownloadSpinner;
   /**
    * Receives the view inflate calls titleText.
    */
   public final TextView remoteMixTitle;
   public final TextView subtitleView;
   /**
    * Receives the view inflate calls detailText, the last lookup, while subtitleView receives
    * subtitleText.
    */
   public final TextView titleView;

   public ProfileCardBinding(
      LinearLayout rootView,
      ImageView ambientImageView1,
      ImageView ambientImageView2,
      BlurView blurViewLockIcon,
      ShapeableImageView circleImageView,
      MaterialCardView cardView,
      ImageView mainImageView,
      BlurView mainImageBlurView,
      ImageView badgeImage,
      CircularProgressIndicator mixDownloadSpinner,
      TextView remoteMixTitle,
      TextView subtitleView,
      TextView titleView
   ) {
      this.rootView = rootView;
      this.ambientImageView1 = ambientImageView1;
      this.ambientImageView2 = ambientImageView2;
      this.blurViewLockIcon = blurViewLockIcon;
      this.circleImageView = circleImageView;
      this.cardView = cardView;
      this.mainImageView = mainImageView;
      this.mainImageBlurView = mainImageBlurView;
      this.badgeImage = badgeImage;
      this.mixDownloadSpinner = mixDownloadSpinner;
      this.remoteMixTitle = remoteMixTitle;
      this.subtitleView = subtitleView;
      this.titleView = titleView;
   }

   public static ProfileCardBinding inflate(
      LayoutInflater inflater,
      ViewGroup parent,
      boolean attachToParent
   ) {
      // Inflated detached and then added by hand when attachToParent is true, so parent must be
      // non-null in that case.
      View root = inflater.inflate(2131558436, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      // id always holds the ID of the lookup in progress, so the error path can report which child
      // was missing.
      int id = 2131361939;
      ImageView badgeImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(root, 2131361939);
      if (badgeImage != null) {
         id = 2131361940;
         ImageView iconImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(root, 2131361940);
         if (iconImage != null) {
            id = 2131362043;
            BlurView blurTop = (BlurView) androidx.viewbinding.ViewBindings.findChildViewById(root, 2131362043);
            if (blurTop != null) {
               id = 2131362138;
               ShapeableImageView thumbView = (ShapeableImageView) androidx.viewbinding.ViewBindings.findChildViewById(root, 2131362138);
               if (thumbView != null) {
                  id = 2131362144;
                  // Only checks that the ConstraintLayout exists; it is not stored.
                  if ((ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(root, 2131362144) != null) {
                     id = 2131362515;
                     MaterialCardView cardView = (MaterialCardView) androidx.viewbinding.ViewBindings.findChildViewById(root, 2131362515);
                     if (cardView != null) {
                        id = 2131362590;
                        ImageView coverImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(root, 2131362590);
                        if (coverImage != null) {
                           id = 2131362600;
                           BlurView blurBottom = (BlurView) androidx.viewbinding.ViewBindings.findChildViewById(root, 2131362600);
                           if (blurBottom != null) {
                              id = 2131362601;
                              ImageView overlayImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(root, 2131362601);
                              if (overlayImage != null) {
                                 id = 2131362659;
                                 CircularProgressIndicator progressIndicator = (CircularProgressIndicator) androidx.viewbinding.ViewBindings.findChildViewById(root, 2131362659);
                                 if (progressIndicator != null) {
                                    // The root is cast partway through the chain, so a root that
                                    // is not a LinearLayout throws ClassCastException here, before
                                    // the three text lookups run.
                                    LinearLayout layout = (LinearLayout) root;
                                    id = 2131362732;
                                    TextView titleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(root, 2131362732);
                                    if (titleText != null) {
                                       id = 2131362928;
                                       TextView subtitleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(root, 2131362928);
                                       if (subtitleText != null) {
                                          id = 2131362929;
                                          TextView detailText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(root, 2131362929);
                                          if (detailText != null) {
                                             // Arguments are matched by position, so the field
                                             // notes above show where each local ends up.
                                             return new ProfileCardBinding(
                                                layout,
                                                badgeImage,
                                                iconImage,
                                                blurTop,
                                                thumbView,
                                                cardView,
                                                coverImage,
                                                blurBottom,
                                                overlayImage,
                                                progressIndicator,
                                                titleText,
                                                subtitleText,
                                                detailText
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

      // Reached when any of the thirteen lookups returns null, with id naming that child.
      String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @Override
   public final LinearLayout getRoot() {
      return this.rootView;
   }
}
