/*
 * Keeps typed references to the views of a detail screen so callers can reach them without
 * repeated lookups. Nothing here searches the view hierarchy. Whoever builds the binding passes
 * each view already found, in the constructor's own parameter order, and the constructor only
 * stores them. getRoot hands back the coordinator layout first passed in, which is the view a
 * caller attaches to a window or parent. Most references are final and set once. moreButton,
 * statusText and playlistHeader are mutable, and the constructor never assigns them.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import app.blur.BlurView;

/**
 * Implements the ViewBinding contract, whose one required member is getRoot.
 */
public final class DetailScreenBinding implements androidx.viewbinding.ViewBinding {
  /**
   * The view getRoot returns; callers attach this one view to a parent, not the individual fields
   * below.
   */
  public final CoordinatorLayout rootView;

  public final ImageView avatarImage;

  public final ImageView badgeImage;

  public final ToggleButton favoriteToggle;

  public final RecyclerView listView;

  public final RecyclerView secondaryListView;

  public final ImageView thumbnailImage;

  public final TextView titleText;

  public final ImageButton backButton;

  public final MaterialButton footerButton;

  public final MaterialButton primaryButton;

  public final MaterialButton secondaryButton;

  public final LinearLayout contentRow;

  public final FrameLayout overlayFrame;

  public final MaterialCardView cardHeader;

  public final MaterialCardView listCard;

  public final BlurView blurBackground;

  public final TextView subtitleText;

  public final TextView timeText;

  public final TextView dateText;

  public final SeekBar volumeSeekBar;

  public final TextView summaryText;

  public final TextView descriptionText;

  public final TextView countText;

  public final TextView ratingText;

  public final TextView reviewText;

  public final MaterialButton actionButtonOne;

  public final MaterialButton actionButtonTwo;

  public final MaterialButton actionButtonThree;

  public final View footerDivider;

  public final ImageButton closeButton;

  public final ImageView coverImage;

  public final TextView nameText;

  /**
   * A nested binding for an included layout rather than a single view, so its views are reached
   * through its own fields.
   */
  public final ScrollLayoutBinding includedToolbar;

  /** Views the player's helpers show when the layout has them; null otherwise. */
  public ImageView moreButton;

  /**
   * Like moreButton, the constructor never assigns this field, so it keeps its default null until
   * code outside this class sets it.
   */
  public TextView statusText;

  /**
   * Also left out of the constructor, so it starts as null; it is not final, so it can be
   * reassigned later.
   */
  public View playlistHeader;

  public final ImageView iconImage;

  public final TextView infoTextOne;

  public final TextView infoTextTwo;

  public final View dividerTop;

  public final TextView emptyText;

  public final ImageView iconStart;

  public final ImageView iconEnd;

  public final TextView infoTextThree;

  public final TextView infoTextFour;

  public final TextView infoTextFive;

  public final View dividerBottom;

  public final View separatorOne;

  public final View separatorTwo;

  public final View separatorThree;

  public final View separatorFour;

  public final View separatorFive;

  public final View separatorSix;

  public final View separatorSeven;

  public final View separatorEight;

  public final View separatorNine;

  public final View separatorTen;

  /**
   * Held apart from rootView; the constructor takes the two as separate arguments, so nothing here
   * requires them to be the same view.
   */
  public final CoordinatorLayout coordinatorRoot;

  public final View spacerView;

  public DetailScreenBinding(@NonNull CoordinatorLayout rootView, @NonNull TextView titleText,
      @NonNull MaterialCardView cardHeader, @NonNull MaterialButton primaryButton,
      @NonNull MaterialButton secondaryButton, @NonNull TextView subtitleText,
      @NonNull TextView timeText, @NonNull TextView dateText, @Nullable BlurView blurBackground,
      @NonNull TextView summaryText, @NonNull TextView descriptionText,
      @NonNull SeekBar volumeSeekBar, @NonNull TextView countText, @NonNull TextView ratingText,
      @NonNull TextView reviewText, @NonNull MaterialButton actionButtonOne,
      @NonNull MaterialButton actionButtonTwo, @NonNull MaterialButton actionButtonThree,
      @NonNull ImageButton backButton, @NonNull ImageView avatarImage,
      @NonNull ImageView badgeImage, @NonNull TextView nameText,
      @NonNull ScrollLayoutBinding includedToolbar, @NonNull ImageView thumbnailImage,
      @NonNull View dividerTop, @NonNull LinearLayout contentRow, @NonNull TextView infoTextOne,
      @NonNull FrameLayout overlayFrame, @NonNull ImageView coverImage,
      @NonNull View dividerBottom, @NonNull TextView infoTextTwo, @NonNull TextView emptyText,
      @NonNull TextView infoTextThree, @NonNull TextView infoTextFour,
      @NonNull TextView infoTextFive, @NonNull ImageButton closeButton,
      @NonNull ImageView iconImage, @NonNull CoordinatorLayout coordinatorRoot,
      @NonNull MaterialCardView listCard, @NonNull RecyclerView listView,
      @NonNull View separatorOne, @NonNull View separatorTwo,
      @NonNull RecyclerView secondaryListView, @Nullable View separatorThree,
      @NonNull View separatorFour, @Nullable View separatorFive, @Nullable View separatorSix,
      @Nullable View separatorSeven, @Nullable View separatorEight, @NonNull View separatorNine,
      @NonNull View separatorTen, @NonNull ImageView iconStart, @NonNull ImageView iconEnd,
      @NonNull View footerDivider, @NonNull ToggleButton favoriteToggle,
      @NonNull View spacerView, @NonNull MaterialButton footerButton) {
    // Plain assignments with no validation or copying, so each field refers to the exact object
    // the caller passed.
    this.rootView = rootView;
    this.titleText = titleText;
    this.cardHeader = cardHeader;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.subtitleText = subtitleText;
    this.timeText = timeText;
    this.dateText = dateText;
    this.blurBackground = blurBackground;
    this.summaryText = summaryText;
    this.descriptionText = descriptionText;
    this.volumeSeekBar = volumeSeekBar;
    this.countText = countText;
    this.ratingText = ratingText;
    this.reviewText = reviewText;
    this.actionButtonOne = actionButtonOne;
    this.actionButtonTwo = actionButtonTwo;
    this.actionButtonThree = actionButtonThree;
    this.backButton = backButton;
    this.avatarImage = avatarImage;
    this.badgeImage = badgeImage;
    this.nameText = nameText;
    this.includedToolbar = includedToolbar;
    this.thumbnailImage = thumbnailImage;
    this.dividerTop = dividerTop;
    this.contentRow = contentRow;
    this.infoTextOne = infoTextOne;
    this.overlayFrame = overlayFrame;
    this.coverImage = coverImage;
    this.dividerBottom = dividerBottom;
    this.infoTextTwo = infoTextTwo;
    this.emptyText = emptyText;
    this.infoTextThree = infoTextThree;
    this.infoTextFour = infoTextFour;
    this.infoTextFive = infoTextFive;
    this.closeButton = closeButton;
    this.iconImage = iconImage;
    this.coordinatorRoot = coordinatorRoot;
    this.listCard = listCard;
    this.listView = listView;
    this.separatorOne = separatorOne;
    this.separatorTwo = separatorTwo;
    this.secondaryListView = secondaryListView;
    this.separatorThree = separatorThree;
    this.separatorFour = separatorFour;
    this.separatorFive = separatorFive;
    this.separatorSix = separatorSix;
    this.separatorSeven = separatorSeven;
    this.separatorEight = separatorEight;
    this.separatorNine = separatorNine;
    this.separatorTen = separatorTen;
    this.iconStart = iconStart;
    this.iconEnd = iconEnd;
    this.footerDivider = footerDivider;
    this.favoriteToggle = favoriteToggle;
    this.spacerView = spacerView;
    this.footerButton = footerButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns rootView, not coordinatorRoot, so anything that attaches this screen gets the first
    // constructor argument.
    return rootView;
  }
}
