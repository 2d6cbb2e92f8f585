/*
 * Holds the eight views of one nordeza row so callers read them as fields instead of looking each
 * id up. inflate builds the row from its layout and hands the new root to bind. bind first checks
 * that all seven child ids resolve, then looks each one up again for the constructor, and the root
 * itself becomes rootLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.blur.BlurView;
import com.project.rbxproject.R;

/** Binding of a nordeza row (layout horizontal_nordeza_item), written from its callers. */
public final class HorizontalNordezaItemBinding implements ViewBinding {
   public final RelativeLayout rootLayout;
   public final ImageView imageView;
   public final TextView nordezaTitle;
   public final TextView captionText;
   public final TextView durationText;
   public final TextView newBadge;
   public final BlurView blurViewLockIcon;
   public final BlurView blurViewHz;

   private HorizontalNordezaItemBinding(RelativeLayout rootLayout, ImageView imageView, TextView nordezaTitle,
         TextView captionText, TextView durationText, TextView newBadge, BlurView blurViewLockIcon, BlurView blurViewHz) {
      this.rootLayout = rootLayout;
      this.imageView = imageView;
      this.nordezaTitle = nordezaTitle;
      this.captionText = captionText;
      this.durationText = durationText;
      this.newBadge = newBadge;
      this.blurViewLockIcon = blurViewLockIcon;
      this.blurViewHz = blurViewHz;
   }

   public static HorizontalNordezaItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // With attachToRoot false the inflater returns the row's own root, which bind needs.
      // Attaching is then done by hand so the returned view is never the parent.
      View root = inflater.inflate(R.layout.horizontal_nordeza_item, parent, false);
      if (attachToParent) {
         // parent is only read here and by the inflater, so it may be null when attachToParent is
         // false.
         parent.addView(root);
      }
      return bind(root);
   }

   public static HorizontalNordezaItemBinding bind(View root) {
      // The order here only decides which missing id is reported first; the constructor's lookups
      // below go by id, not by position.
      int[] ids = {R.id.image_view, R.id.nordeza_title, R.id.caption_text, R.id.duration_text, R.id.new_badge,
            R.id.blur_view_lock_icon, R.id.blur_view_hz};
      for (int id : ids) {
         // Every id is checked before any view is fetched, so a layout without new_badge, for
         // example, fails here with that resource name rather than later with a null field.
         if (ViewBindings.findChildViewById(root, id) == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
         }
      }
      // The root must be a RelativeLayout, and each lookup takes the type of its constructor
      // parameter, so a view of another class throws ClassCastException here.
      return new HorizontalNordezaItemBinding((RelativeLayout) root,
            ViewBindings.findChildViewById(root, R.id.image_view),
            ViewBindings.findChildViewById(root, R.id.nordeza_title),
            ViewBindings.findChildViewById(root, R.id.caption_text),
            ViewBindings.findChildViewById(root, R.id.duration_text),
            ViewBindings.findChildViewById(root, R.id.new_badge),
            ViewBindings.findChildViewById(root, R.id.blur_view_lock_icon),
            ViewBindings.findChildViewById(root, R.id.blur_view_hz));
   }

   @Override
   public RelativeLayout getRoot() {
      return rootLayout;
   }
}
