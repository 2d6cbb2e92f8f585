/*
 * Binds a layout of three MaterialCardView groups, one plain CardView and their text views to
 * typed fields. The layout comes in two forms, one per static factory. Each factory looks up the
 * same twenty children, in the same order, in an already inflated root, using its own resource
 * ids. It records in variant which factory ran, 0 or 1. A lookup that returns null stops the
 * search at once and throws with that id's resource name, so no binding is built with unfilled
 * fields. getRoot returns the same root constraint layout in both forms.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.card.MaterialCardView;

public final class ProfileCardsBinding implements ViewBinding {
  // Which of the two merged layouts this binding was created from (0 or 1).
  public final int variant;

  /**
   * The view passed to the factory, cast to ConstraintLayout only at construction; a root of
   * another type throws ClassCastException at that point, after all lookups have succeeded.
   */
  public final ConstraintLayout rootView;

  /**
   * Top group: the card, its inner layout and four texts. The middle and bottom groups have the
   * same shape, except that the middle one has no caption text.
   */
  public final MaterialCardView cardTop;

  public final ConstraintLayout layoutTop;

  public final TextView topTitleText;

  public final TextView topSubtitleText;

  public final TextView topValueText;

  public final TextView topCaptionText;

  public final MaterialCardView cardMiddle;

  public final ConstraintLayout layoutMiddle;

  public final TextView middleTitleText;

  public final TextView middleSubtitleText;

  public final TextView middleValueText;

  /**
   * Typed as a plain androidx CardView, unlike the three MaterialCardView fields, so Material-only
   * methods are not available on it.
   */
  public final CardView cardExtra;

  public final TextView extraText;

  /**
   * Stands outside the three card groups; both factories look it up after extraText and before the
   * bottom card.
   */
  public final TextView captionText;

  public final MaterialCardView cardBottom;

  public final ConstraintLayout layoutBottom;

  public final TextView bottomTitleText;

  public final TextView bottomSubtitleText;

  public final TextView bottomValueText;

  public final TextView bottomCaptionText;

  /**
   * Stores each view as given. variant comes last and should match the factory that found the
   * views; the constructor itself accepts any int.
   */
  public ProfileCardsBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialCardView cardTop,
      @NonNull ConstraintLayout layoutTop, @NonNull TextView topTitleText,
      @NonNull TextView topSubtitleText, @NonNull TextView topValueText,
      @NonNull TextView topCaptionText, @NonNull MaterialCardView cardMiddle,
      @NonNull ConstraintLayout layoutMiddle, @NonNull TextView middleTitleText,
      @NonNull TextView middleSubtitleText, @NonNull TextView middleValueText,
      @NonNull CardView cardExtra, @NonNull TextView extraText, @NonNull TextView captionText,
      @NonNull MaterialCardView cardBottom, @NonNull ConstraintLayout layoutBottom,
      @NonNull TextView bottomTitleText, @NonNull TextView bottomSubtitleText,
      @NonNull TextView bottomValueText, @NonNull TextView bottomCaptionText, int variant) {
    this.variant = variant;
    this.rootView = rootView;
    this.cardTop = cardTop;
    this.layoutTop = layoutTop;
    this.topTitleText = topTitleText;
    this.topSubtitleText = topSubtitleText;
    this.topValueText = topValueText;
    this.topCaptionText = topCaptionText;
    this.cardMiddle = cardMiddle;
    this.layoutMiddle = layoutMiddle;
    this.middleTitleText = middleTitleText;
    this.middleSubtitleText = middleSubtitleText;
    this.middleValueText = middleValueText;
    this.cardExtra = cardExtra;
    this.extraText = extraText;
    this.captionText = captionText;
    this.cardBottom = cardBottom;
    this.layoutBottom = layoutBottom;
    this.bottomTitleText = bottomTitleText;
    this.bottomSubtitleText = bottomSubtitleText;
    this.bottomValueText = bottomValueText;
    this.bottomCaptionText = bottomCaptionText;
  }

  @Override
  @NonNull
  public View getRoot() {
    switch (variant) {
      case 0:
        return rootView;
      default:
        return rootView;
    }
  }

  /**
   * Searches rootView's descendants for each id in field order and casts each result to its
   * field's type. A view with a matching id but the wrong type throws ClassCastException, not the
   * missing-view error below.
   */
  @NonNull
  public static ProfileCardsBinding bindFirstVariant(@NonNull View rootView) {
    // Declared outside the labelled block so the failure path can still read the last id tried.
    int id;
    // A break leaves the block and skips the constructor call, falling through to the throw. The
    // block can only be left that way, because its last statement returns.
    missingId: {
      id = 2131362550;
      MaterialCardView cardTop = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (cardTop == null) {
        break missingId;
      }

      id = 2131362552;
      ConstraintLayout layoutTop = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutTop == null) {
        break missingId;
      }

      id = 2131362554;
      TextView topTitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (topTitleText == null) {
        break missingId;
      }

      id = 2131362556;
      TextView topSubtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (topSubtitleText == null) {
        break missingId;
      }

      // bindSecondVariant uses this same id for topValueText. It also shares the ids for
      // topCaptionText, middleValueText and bottomValueText; the other sixteen ids differ between
      // the two factories.
      id = 2131362557;
      TextView topValueText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (topValueText == null) {
        break missingId;
      }

      id = 2131362671;
      // For example, if this sixth lookup returns null, id still holds the topCaptionText id, so
      // the exception names that resource, and no later lookup runs.
      TextView topCaptionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (topCaptionText == null) {
        break missingId;
      }

      id = 2131362674;
      MaterialCardView cardMiddle = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (cardMiddle == null) {
        break missingId;
      }

      id = 2131362676;
      ConstraintLayout layoutMiddle = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutMiddle == null) {
        break missingId;
      }

      id = 2131362678;
      TextView middleTitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (middleTitleText == null) {
        break missingId;
      }

      id = 2131362680;
      TextView middleSubtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (middleSubtitleText == null) {
        break missingId;
      }

      id = 2131362681;
      TextView middleValueText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (middleValueText == null) {
        break missingId;
      }

      id = 2131362968;
      // The cast is to CardView; a MaterialCardView found here would also pass, because it extends
      // CardView.
      CardView cardExtra = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cardExtra == null) {
        break missingId;
      }

      id = 2131362970;
      TextView extraText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (extraText == null) {
        break missingId;
      }

      id = 2131363052;
      TextView captionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = 2131363374;
      MaterialCardView cardBottom = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (cardBottom == null) {
        break missingId;
      }

      id = 2131363376;
      ConstraintLayout layoutBottom = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      id = 2131363378;
      TextView bottomTitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bottomTitleText == null) {
        break missingId;
      }

      id = 2131363380;
      TextView bottomSubtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bottomSubtitleText == null) {
        break missingId;
      }

      id = 2131363381;
      TextView bottomValueText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bottomValueText == null) {
        break missingId;
      }

      id = 2131363383;
      TextView bottomCaptionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bottomCaptionText == null) {
        break missingId;
      }

      // Reached only when all twenty lookups succeed; variant 0 marks this factory.
      return new ProfileCardsBinding((ConstraintLayout) rootView, cardTop, layoutTop,
          topTitleText, topSubtitleText, topValueText, topCaptionText, cardMiddle, layoutMiddle,
          middleTitleText, middleSubtitleText, middleValueText, cardExtra, extraText, captionText,
          cardBottom, layoutBottom, bottomTitleText, bottomSubtitleText, bottomValueText,
          bottomCaptionText, 0);
    }
    // getResourceName resolves the id through rootView's resources; it throws
    // Resources.NotFoundException instead if those resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // Raised as a NullPointerException carrying the resource name, so the failure names the
    // missing layout entry rather than surfacing later as a bare null dereference.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Same lookup order, field types and failure handling as bindFirstVariant, but with the second
   * set of ids, and the result is tagged variant 1. Callers must choose the factory that matches
   * the layout actually inflated. With the wrong one, the first id the layout lacks ends the
   * lookups and causes the throw.
   */
  @NonNull
  public static ProfileCardsBinding bindSecondVariant(@NonNull View rootView) {
    int id;
    missingId: {
      // This id differs from bindFirstVariant's cardTop id, so this first lookup already tells the
      // two layouts apart whenever only one of the two ids is present.
      id = 2131362549;
      MaterialCardView cardTop = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (cardTop == null) {
        break missingId;
      }

      id = 2131362551;
      ConstraintLayout layoutTop = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutTop == null) {
        break missingId;
      }

      id = 2131362553;
      TextView topTitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (topTitleText == null) {
        break missingId;
      }

      id = 2131362555;
      TextView topSubtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (topSubtitleText == null) {
        break missingId;
      }

      // Shared with bindFirstVariant's topValueText, so this lookup succeeds under either factory
      // whenever that view is present.
      id = 2131362557;
      TextView topValueText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (topValueText == null) {
        break missingId;
      }

      id = 2131362671;
      TextView topCaptionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (topCaptionText == null) {
        break missingId;
      }

      id = 2131362673;
      MaterialCardView cardMiddle = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (cardMiddle == null) {
        break missingId;
      }

      id = 2131362675;
      ConstraintLayout layoutMiddle = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutMiddle == null) {
        break missingId;
      }

      id = 2131362677;
      TextView middleTitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (middleTitleText == null) {
        break missingId;
      }

      id = 2131362679;
      TextView middleSubtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (middleSubtitleText == null) {
        break missingId;
      }

      id = 2131362681;
      TextView middleValueText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (middleValueText == null) {
        break missingId;
      }

      id = 2131362967;
      CardView cardExtra = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cardExtra == null) {
        break missingId;
      }

      id = 2131362969;
      TextView extraText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (extraText == null) {
        break missingId;
      }

      id = 2131363051;
      TextView captionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = 2131363373;
      MaterialCardView cardBottom = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (cardBottom == null) {
        break missingId;
      }

      id = 2131363375;
      ConstraintLayout layoutBottom = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      id = 2131363377;
      TextView bottomTitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bottomTitleText == null) {
        break missingId;
      }

      id = 2131363379;
      TextView bottomSubtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bottomSubtitleText == null) {
        break missingId;
      }

      // Also a shared id, while the bottomCaptionText id just below is not: for example, a layout
      // holding only the first factory's bottom caption fails here on the next lookup.
      id = 2131363381;
      TextView bottomValueText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bottomValueText == null) {
        break missingId;
      }

      id = 2131363382;
      TextView bottomCaptionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bottomCaptionText == null) {
        break missingId;
      }

      // Reached only after all twenty lookups succeed; apart from the views found, the arguments
      // differ from the first factory's call only in variant 1.
      return new ProfileCardsBinding((ConstraintLayout) rootView, cardTop, layoutTop,
          topTitleText, topSubtitleText, topValueText, topCaptionText, cardMiddle, layoutMiddle,
          middleTitleText, middleSubtitleText, middleValueText, cardExtra, extraText, captionText,
          cardBottom, layoutBottom, bottomTitleText, bottomSubtitleText, bottomValueText,
          bottomCaptionText, 1);
    }
    // Same failure path as the first factory: id names the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
