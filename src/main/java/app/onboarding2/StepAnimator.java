/*
 * Tab selection listener that marks the chosen tab's icon and restores tab scale. On select it
 * sets the custom view's iconImageView to dot_selected, and on unselect to
 * baseline_linear_scale_24. In both cases it animates the tab view to scale 1 on both axes over 1
 * ms, so any scale applied elsewhere snaps back. Reselecting a tab does nothing.
 */
package app.onboarding2;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;

import com.google.android.material.tabs.TabLayout;
import com.project.rbxproject.R;

public final class StepAnimator implements TabLayout.OnTabSelectedListener {
    @Override
    public void onTabReselected(TabLayout.Tab tabItem) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tabItem) {
        View itemView;
        // A null tab, a tab with no custom view, or a custom view without iconImageView leaves the
        // icon unchanged; a view with that id that is not an ImageView throws ClassCastException.
        ImageView imageView2 = (tabItem == null || (itemView = tabItem.getCustomView()) == null) ? null : (ImageView) itemView.findViewById(R.id.iconImageView);
        if (imageView2 != null) {
            imageView2.setImageResource(R.drawable.dot_selected);
        }
        if (tabItem != null) {
            View view = tabItem.view;
            itemView = view;
            if (itemView != null) {
                ViewPropertyAnimator animate = itemView.animate();
                if (animate != null) {
                    ViewPropertyAnimator scaleX = animate.scaleX(1.0f);
                    if (scaleX != null) {
                        ViewPropertyAnimator scaleY = scaleX.scaleY(1.0f);
                        if (scaleY != null) {
                            // A 1 ms duration makes the scale change effectively immediate.
                            ViewPropertyAnimator duration = scaleY.setDuration(1);
                            if (duration != null) {
                                duration.start();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tabItem) {
        View itemView;
        // Unlike onTabSelected, tabItem is dereferenced without a null check, so it must be
        // non-null here.
        ImageView imageView2 = (itemView = tabItem.getCustomView()) == null ? null : (ImageView) itemView.findViewById(R.id.iconImageView);
        if (imageView2 != null) {
            imageView2.setImageResource(R.drawable.baseline_linear_scale_24);
        }
        View itemView2 = tabItem.view;
        if (itemView2 != null) {
            ViewPropertyAnimator animate = itemView2.animate();
            if (animate != null) {
                ViewPropertyAnimator scaleX = animate.scaleX(1.0f);
                if (scaleX != null) {
                    ViewPropertyAnimator scaleY = scaleX.scaleY(1.0f);
                    if (scaleY != null) {
                        ViewPropertyAnimator duration = scaleY.setDuration(1);
                        if (duration != null) {
                            duration.start();
                        }
                    }
                }
            }
        }
    }
}
