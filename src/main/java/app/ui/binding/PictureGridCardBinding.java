/*
 * Shares one class among several layouts, using variant to remember which constructor filled the
 * root and the four generic view slots. Each typed constructor assigns its views to first through
 * fourth in its own order, and getRoot uses variant to choose both the field holding the root and
 * the type it casts to. One inflate overload builds variant 0 from a card layout. The other builds
 * variant 6 from the save-item sheet, whose typed getters cast the slots back to their widget
 * types.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.card.MaterialCardView;
import com.project.rbxproject.R;
import com.project.rbxproject.ui.custom.SessionPictureGrid;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PictureGridCardBinding implements ViewBinding {

  public final int variant;
  public final ViewGroup root;

  public final View first;

  public final View second;

  public final View third;

  public final View fourth;

  /**
   * Generic constructor used by the sheet inflate; second must already be an ImageView, which is
   * why that inflate casts views[1].
   */
  public PictureGridCardBinding(ViewGroup root, View first, ImageView second, View third,
      View fourth, int variant) {
    this.variant = variant;
    this.root = root;
    this.first = first;
    this.second = second;
    this.third = third;
    this.fourth = fourth;
  }

  /**
   * The card parameter fills first and the two images fill second and third. inflate passes the
   * root card as both root and card, so first and root are one object.
   */
  public PictureGridCardBinding(MaterialCardView root, ImageView thumb1, ImageView thumb2,
      MaterialCardView card, TextView count) {
    this.variant = 0;
    this.root = root;
    this.second = thumb1;
    this.third = thumb2;
    this.first = card;
    this.fourth = count;
  }

  /**
   * Unlike variant 0, the count goes to third and the caption to fourth.
   */
  public PictureGridCardBinding(MaterialCardView root, MaterialCardView thumbCard, TextView caption,
      ImageView thumb, TextView count) {
    this.variant = 3;
    this.root = root;
    this.first = thumbCard;
    this.fourth = caption;
    this.second = thumb;
    this.third = count;
  }

  public PictureGridCardBinding(ConstraintLayout root, ImageView image, SessionPictureGrid grid,
      TextView title, TextView content) {
    this.variant = 5;
    this.root = root;
    this.second = image;
    this.first = grid;
    this.fourth = title;
    this.third = content;
  }

  /**
   * The ConstraintLayout root is kept in first, and root holds the MaterialCardView; getRoot's
   * case 4 relies on that.
   */
  public PictureGridCardBinding(ConstraintLayout cardNest, TextView title, TextView content,
      MaterialCardView cardStart, SessionPictureGrid picturePoster) {
    this.variant = 4;
    this.first = cardNest;
    this.fourth = title;
    this.second = content;
    this.root = cardStart;
    this.third = picturePoster;
  }

  /**
   * Never adds the root to parent; a top view other than a MaterialCardView fails the cast with
   * ClassCastException.
   */
  public static PictureGridCardBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    View root = inflater.inflate(2131558470, parent, false);
    ImageView thumb1 = (ImageView) ViewBindings.findChildViewById(root, 2131362040);
    if (thumb1 == null) {
      String missingId = root.getResources().getResourceName(2131362040);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    ImageView thumb2 = (ImageView) ViewBindings.findChildViewById(root, 2131362584);
    if (thumb2 == null) {
      String missingId = root.getResources().getResourceName(2131362584);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    MaterialCardView card = (MaterialCardView) root;
    TextView count = (TextView) ViewBindings.findChildViewById(root, 2131363251);
    if (count == null) {
      String missingId = root.getResources().getResourceName(2131363251);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new PictureGridCardBinding(card, thumb1, thumb2, card, count);
  }

  @Override
  public View getRoot() {
    // The root view field depends on which layout this binding was created for.
    switch (variant) {
      case 0:
       return (MaterialCardView) root;
      case 1:
       // Cases 1 and 2 have no typed constructor; only the generic one can set them.
       return (CoordinatorLayout) root;
      case 2:
       return (CoordinatorLayout) root;
      case 3:
       return (MaterialCardView) root;
      case 4:
       return (ConstraintLayout) first;
      case 5:
       return (ConstraintLayout) root;
      default:
       // Variant 6, from the sheet inflate, and any unlisted value reach this FrameLayout cast.
       return (FrameLayout) root;
    }
  }

  /**
   * The save-item sheet (bottom_sheet_save_item): the name field goes into first, the cancel icon
   * into second, the create button into third and the title into fourth; its root is a
   * FrameLayout.
   */
  public static PictureGridCardBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_sheet_save_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // This order fixes the slots: views[i] goes to first, second, third and fourth in turn, so
    // reordering the IDs breaks the typed getters below.
    int[] ids = {R.id.et_name, R.id.btn_cancel, R.id.btn_create, R.id.tv_title};
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      views[i] = ViewBindings.findChildViewById(root, ids[i]);
      if (views[i] == null) {
        String missingId = root.getResources().getResourceName(ids[i]);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
    // A cancel view that is not an ImageView throws ClassCastException here, and the root must be
    // a FrameLayout.
    return new PictureGridCardBinding((FrameLayout) root, views[0], (ImageView) views[1], views[2],
        views[3], 6);
  }

  /** The name field of the save-item sheet. */
  public EditText getEtName() {
    // In variant 0 or 3, first is a MaterialCardView and this cast throws ClassCastException.
    return (EditText) first;
  }

  /** The cancel icon of the save-item sheet. */
  public ImageView getBtnCancel() {
    return (ImageView) second;
  }

  /** The create button of the save-item sheet. */
  public Button getBtnCreate() {
    return (Button) third;
  }

  /** The title of the save-item sheet. */
  public TextView getTvTitle() {
    return (TextView) fourth;
  }

  /** The card of variant 0, which card holders show. */
  public View getCardView() {
    return first;
  }
}
