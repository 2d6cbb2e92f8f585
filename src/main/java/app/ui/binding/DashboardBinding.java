/*
 * Serves several layouts through one class. An integer variant records which constructor built the
 * binding, and getRoot uses it to pick the field holding the root and the type to cast it to. Each
 * layout-specific constructor stores its views into the shared generic fields in its own order, so
 * the same field can hold a root in one variant and an image or button in another. bind resolves
 * views under an existing card root and builds variant 0, while inflate creates a tree from a
 * layout resource and builds variant 5.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.tabs.TabLayout;
import com.project.rbxproject.helper.InfiniteScrollingView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.blur.BlurView;

public final class DashboardBinding implements ViewBinding {

  /**
   * Selects the getRoot branch. Variant 0 comes from bind, and variants 1, 3, 4 and 5 come from
   * the typed constructors. The first constructor can set any value it is given.
   */
  public final int variant;
  /**
   * Holds the root for variants 0, 1 and 4 and whatever the first constructor is given. In
   * variants 3 and 5 it instead holds a MaterialCardView found inside the layout.
   */
  public final ViewGroup container;

  public final View header;

  public final TextView caption;

  /**
   * Holds the root in variant 5, which is why getRoot's default branch reads it.
   */
  public final View avatar;

  public final View thumbnail;

  public final View titleView;

  /**
   * Holds the root in variant 3.
   */
  public final View subtitleView;

  public final View footer;

  public final View actionBar;

  public final View content;

  public final View scrollArea;

  public final View tabs;

  /**
   * Generic constructor where the caller chooses variant. getRoot then casts container for 0, 1, 2
   * and 4, subtitleView for 3 and avatar for anything else. The field getRoot reads must have the
   * matching type, or getRoot throws ClassCastException.
   */
  public DashboardBinding(ViewGroup container, View header, TextView caption, TextView avatar,
      TextView thumbnail, TextView titleView, View subtitleView, TextView footer,
      TextView actionBar, TextView content, TextView scrollArea, TextView tabs, int variant) {
    this.variant = variant;
    this.container = container;
    this.header = header;
    this.caption = caption;
    this.avatar = avatar;
    this.thumbnail = thumbnail;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.footer = footer;
    this.actionBar = actionBar;
    this.content = content;
    this.scrollArea = scrollArea;
    this.tabs = tabs;
  }

  /**
   * Most arguments land one field later than their name: root goes to avatar, the avatar image to
   * thumbnail, and so on up to the MaterialCardView parameter named actionBar, which fills
   * container. content, scrollArea and tabs keep their own slots, while header and footer1 fill
   * header and caption.
   */
  public DashboardBinding(
      ConstraintLayout root,
      ImageView avatar,
      ImageView thumbnail,
      BlurView titleView,
      ShapeableImageView subtitleView,
      ConstraintLayout footer,
      MaterialCardView actionBar,
      ImageView content,
      BlurView scrollArea,
      ImageView tabs,
      TextView header,
      TextView footer1
  ) {
    this.variant = 5;
    this.avatar = root;
    this.thumbnail = avatar;
    this.titleView = thumbnail;
    this.subtitleView = titleView;
    this.footer = subtitleView;
    this.actionBar = footer;
    // container is not the root here, so code that treats container as the root in every variant
    // would get this child card for variant 5.
    this.container = actionBar;
    this.content = content;
    this.scrollArea = scrollArea;
    this.tabs = tabs;
    this.header = header;
    this.caption = footer1;
  }

  /**
   * Root goes to subtitleView, which getRoot reads for this variant. The other views shift by
   * name: footer fills header, avatar fills caption, and the InfiniteScrollingView named
   * subtitleView fills tabs.
   */
  public DashboardBinding(
      ConstraintLayout root,
      MaterialCardView actionBar,
      BlurView content,
      MaterialButton scrollArea,
      ConstraintLayout tabs,
      NestedScrollView header,
      TextView footer,
      TextView avatar,
      TextView thumbnail,
      TextView titleView,
      TextView label,
      InfiniteScrollingView subtitleView
  ) {
    this.variant = 3;
    this.subtitleView = root;
    this.container = actionBar;
    this.footer = content;
    this.actionBar = scrollArea;
    this.content = tabs;
    // scrollArea receives the NestedScrollView passed as header.
    this.scrollArea = header;
    this.header = footer;
    this.caption = avatar;
    this.avatar = thumbnail;
    this.thumbnail = titleView;
    this.titleView = label;
    this.tabs = subtitleView;
  }

  /**
   * Root is stored in container, and each later parameter moves one field along. The container
   * button fills caption, header fills avatar, and the last parameter, tabs, wraps around into
   * header.
   */
  public DashboardBinding(
      ConstraintLayout root,
      MaterialButton container,
      ImageView header,
      MaterialButton avatar,
      MaterialButton thumbnail,
      MaterialButton titleView,
      MaterialButton subtitleView,
      MaterialButton footer,
      MaterialButton actionBar,
      Button content,
      MaterialButton scrollArea,
      TextView tabs
  ) {
    this.variant = 4;
    this.container = root;
    // caption is typed TextView and accepts this MaterialButton because MaterialButton is a
    // TextView subclass.
    this.caption = container;
    this.avatar = header;
    this.thumbnail = avatar;
    this.titleView = thumbnail;
    this.subtitleView = titleView;
    this.footer = subtitleView;
    this.actionBar = footer;
    this.content = actionBar;
    this.scrollArea = content;
    this.tabs = scrollArea;
    this.header = tabs;
  }

  /**
   * Root goes to container, the container image to avatar and the avatar text to caption; every
   * other parameter fills the field of its own name.
   */
  public DashboardBinding(
      ConstraintLayout root,
      ImageView container,
      TextView header,
      TextView avatar,
      ImageView thumbnail,
      ImageView titleView,
      ImageView subtitleView,
      ImageView footer,
      ConstraintLayout actionBar,
      ConstraintLayout content,
      TabLayout scrollArea,
      ViewPager2 tabs
  ) {
    this.variant = 1;
    this.container = root;
    this.avatar = container;
    this.header = header;
    this.caption = avatar;
    this.thumbnail = thumbnail;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.footer = footer;
    this.actionBar = actionBar;
    this.content = content;
    this.scrollArea = scrollArea;
    this.tabs = tabs;
  }

  /**
   * Resolves views under an already inflated root instead of inflating one. Each ID is checked in
   * turn, and the first one missing throws NullPointerException carrying its resource name. Eleven
   * TextViews are kept. root must be a MaterialCardView, or the final cast throws
   * ClassCastException.
   */
  public static DashboardBinding bind(View root) {
    TextView header = (TextView) ViewBindings.findChildViewById(
        root, 2131362157);
    if (header == null) {
      String missingId = root.getResources().getResourceName(2131362157);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Views that are only required to be present.
    if ((ImageView) ViewBindings.findChildViewById(root, 2131362304) == null) {
      String missingId = root.getResources().getResourceName(2131362304);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // A view with this ID that is not an ImageView fails the cast with ClassCastException before
    // the null test, whereas a missing one gives the NullPointerException below.
    if ((ImageView) ViewBindings.findChildViewById(root, 2131362305) == null) {
      String missingId = root.getResources().getResourceName(2131362305);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    if ((ImageView) ViewBindings.findChildViewById(root, 2131362306) == null) {
      String missingId = root.getResources().getResourceName(2131362306);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    if ((ImageView) ViewBindings.findChildViewById(root, 2131362307) == null) {
      String missingId = root.getResources().getResourceName(2131362307);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    if ((ImageView) ViewBindings.findChildViewById(root, 2131362308) == null) {
      String missingId = root.getResources().getResourceName(2131362308);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    if ((ImageView) ViewBindings.findChildViewById(root, 2131362309) == null) {
      String missingId = root.getResources().getResourceName(2131362309);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    if ((ImageView) ViewBindings.findChildViewById(root, 2131362310) == null) {
      String missingId = root.getResources().getResourceName(2131362310);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    if ((ImageView) ViewBindings.findChildViewById(root, 2131362311) == null) {
      String missingId = root.getResources().getResourceName(2131362311);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    TextView caption = (TextView) ViewBindings.findChildViewById(
        root, 2131362376);
    if (caption == null) {
      String missingId = root.getResources().getResourceName(2131362376);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    if ((ImageView) ViewBindings.findChildViewById(root, 2131362643) == null) {
      String missingId = root.getResources().getResourceName(2131362643);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    if ((ImageView) ViewBindings.findChildViewById(root, 2131362644) == null) {
      String missingId = root.getResources().getResourceName(2131362644);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    if ((ImageView) ViewBindings.findChildViewById(root, 2131362645) == null) {
      String missingId = root.getResources().getResourceName(2131362645);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    if ((ImageView) ViewBindings.findChildViewById(root, 2131362646) == null) {
      String missingId = root.getResources().getResourceName(2131362646);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    if ((ImageView) ViewBindings.findChildViewById(root, 2131362647) == null) {
      String missingId = root.getResources().getResourceName(2131362647);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    if ((ImageView) ViewBindings.findChildViewById(root, 2131362648) == null) {
      String missingId = root.getResources().getResourceName(2131362648);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    if ((ImageView) ViewBindings.findChildViewById(root, 2131362649) == null) {
      String missingId = root.getResources().getResourceName(2131362649);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    if ((ImageView) ViewBindings.findChildViewById(root, 2131362650) == null) {
      String missingId = root.getResources().getResourceName(2131362650);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    TextView avatar = (TextView) ViewBindings.findChildViewById(
        root, 2131362888);
    if (avatar == null) {
      String missingId = root.getResources().getResourceName(2131362888);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // No cast here, so a view of any type with this ID passes; only its absence fails.
    if (ViewBindings.findChildViewById(root, 2131363017) == null) {
      String missingId = root.getResources().getResourceName(2131363017);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    if (ViewBindings.findChildViewById(root, 2131363018) == null) {
      String missingId = root.getResources().getResourceName(2131363018);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    if (ViewBindings.findChildViewById(root, 2131363019) == null) {
      String missingId = root.getResources().getResourceName(2131363019);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    if (ViewBindings.findChildViewById(root, 2131363020) == null) {
      String missingId = root.getResources().getResourceName(2131363020);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    if (ViewBindings.findChildViewById(root, 2131363021) == null) {
      String missingId = root.getResources().getResourceName(2131363021);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    if (ViewBindings.findChildViewById(root, 2131363022) == null) {
      String missingId = root.getResources().getResourceName(2131363022);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    if (ViewBindings.findChildViewById(root, 2131363023) == null) {
      String missingId = root.getResources().getResourceName(2131363023);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    TextView thumbnail = (TextView) ViewBindings.findChildViewById(
        root, 2131363199);
    if (thumbnail == null) {
      String missingId = root.getResources().getResourceName(2131363199);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    TextView titleView = (TextView) ViewBindings.findChildViewById(
        root, 2131363200);
    if (titleView == null) {
      String missingId = root.getResources().getResourceName(2131363200);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    TextView subtitleView = (TextView) ViewBindings.findChildViewById(
        root, 2131363201);
    if (subtitleView == null) {
      String missingId = root.getResources().getResourceName(2131363201);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    TextView footer = (TextView) ViewBindings.findChildViewById(
        root, 2131363202);
    if (footer == null) {
      String missingId = root.getResources().getResourceName(2131363202);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    TextView actionBar = (TextView) ViewBindings.findChildViewById(
        root, 2131363203);
    if (actionBar == null) {
      String missingId = root.getResources().getResourceName(2131363203);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    TextView content = (TextView) ViewBindings.findChildViewById(
        root, 2131363204);
    if (content == null) {
      String missingId = root.getResources().getResourceName(2131363204);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    TextView scrollArea = (TextView) ViewBindings.findChildViewById(
        root, 2131363205);
    if (scrollArea == null) {
      String missingId = root.getResources().getResourceName(2131363205);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    TextView tabs = (TextView) ViewBindings.findChildViewById(
        root, 2131363206);
    if (tabs == null) {
      String missingId = root.getResources().getResourceName(2131363206);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // root is stored as container with variant 0, the branch where getRoot casts it back to
    // MaterialCardView. All eleven TextViews share one type, so swapping two arguments here would
    // swap their fields with no error.
    return new DashboardBinding((MaterialCardView) root, header, caption, avatar, thumbnail,
        titleView, subtitleView, footer, actionBar, content, scrollArea, tabs, 0);
  }

  /**
   * Never adds the root to parent; parent only informs the layout params, so a caller that wants
   * the view shown attaches getRoot() itself. The result is variant 5.
   */
  public static DashboardBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    View root = inflater.inflate(2131558653, parent, false);
    ImageView avatar = (ImageView) ViewBindings.findChildViewById(root, 2131361939);
    if (avatar == null) {
      String missingId = root.getResources().getResourceName(2131361939);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    ImageView thumbnail = (ImageView) ViewBindings.findChildViewById(
        root, 2131361940);
    if (thumbnail == null) {
      String missingId = root.getResources().getResourceName(2131361940);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    BlurView titleView = (BlurView) ViewBindings.findChildViewById(
        root, 2131362043);
    if (titleView == null) {
      String missingId = root.getResources().getResourceName(2131362043);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    ShapeableImageView subtitleView = (ShapeableImageView) ViewBindings.findChildViewById(
        root, 2131362138);
    if (subtitleView == null) {
      String missingId = root.getResources().getResourceName(2131362138);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    ConstraintLayout footer = (ConstraintLayout) ViewBindings.findChildViewById(
        root, 2131362144);
    if (footer == null) {
      String missingId = root.getResources().getResourceName(2131362144);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    MaterialCardView actionBar = (MaterialCardView) ViewBindings.findChildViewById(
        root, 2131362515);
    if (actionBar == null) {
      String missingId = root.getResources().getResourceName(2131362515);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    ImageView content = (ImageView) ViewBindings.findChildViewById(
        root, 2131362590);
    if (content == null) {
      String missingId = root.getResources().getResourceName(2131362590);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    BlurView scrollArea = (BlurView) ViewBindings.findChildViewById(
        root, 2131362600);
    if (scrollArea == null) {
      String missingId = root.getResources().getResourceName(2131362600);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    ImageView tabs = (ImageView) ViewBindings.findChildViewById(
        root, 2131362601);
    if (tabs == null) {
      String missingId = root.getResources().getResourceName(2131362601);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    LinearLayout holder = (LinearLayout) ViewBindings.findChildViewById(
        root, 2131362663);
    if (holder == null) {
      String missingId = root.getResources().getResourceName(2131362663);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast throws ClassCastException unless the layout's top element is a ConstraintLayout;
    // getRoot later reads it back from avatar.
    ConstraintLayout rootLayout = (ConstraintLayout) root;
    TextView header = (TextView) ViewBindings.findChildViewById(
        root, 2131362928);
    if (header == null) {
      String missingId = root.getResources().getResourceName(2131362928);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    TextView caption = (TextView) ViewBindings.findChildViewById(
        root, 2131362929);
    if (caption == null) {
      String missingId = root.getResources().getResourceName(2131362929);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // Argument order matches the variant-5 constructor, which shifts most views one field along.
    // For example, the BlurView found as titleView ends up in subtitleView.
    return new DashboardBinding(rootLayout, avatar, thumbnail, titleView, subtitleView, footer,
        actionBar, content, scrollArea, tabs, header, caption);
  }

  @Override
  public View getRoot() {
    // The root view field depends on which layout this binding was created for.
    switch (variant) {
      case 0:
       // Variant 0 comes from bind, which stores a MaterialCardView root in container.
       return (MaterialCardView) container;
      case 1:
       // Variant 1 stores its ConstraintLayout root in container.
       return (ConstraintLayout) container;
      case 2:
       // Only the first constructor can set variant 2, and container must then be a
       // ConstraintLayout.
       return (ConstraintLayout) container;
      case 3:
       // Variant 3 keeps its root in subtitleView; in that variant container holds a
       // MaterialCardView child.
       return (ConstraintLayout) subtitleView;
      case 4:
       // Variant 4 keeps its ConstraintLayout root in container.
       return (ConstraintLayout) container;
      default:
       // Variant 5 and any unlisted value read avatar, where the variant-5 constructor put its
       // root. Another value set through the first constructor leaves a TextView in avatar, and
       // that cast throws ClassCastException.
       return (ConstraintLayout) avatar;
    }
  }
}
