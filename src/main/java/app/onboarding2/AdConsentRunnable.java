/*
 * Runs one of two deferred actions on an AdConsentFragment, picked by mode. Mode 0 animates the
 * anchor view to the top when both the anchor and the target id are set, and passes a
 * FragmentAction built from 1 and the fragment as the callback. Otherwise it scrolls to the
 * customize section. Any other mode does the same animation with a callback that just returns
 * Unit, and does nothing when either value is null.
 */
package app.onboarding2;

import android.view.View;

import actions.FragmentAction;
import com.project.rbxproject.Onboarding.AdConsentFragment;

public final class AdConsentRunnable implements Runnable {
    public final View anchorView;
    // Chooses which action run() performs.
    public final int mode;
    public final AdConsentFragment fragment;
    public final Integer targetId;

    // Only the second view is kept.
    public AdConsentRunnable(View view, View view2, Integer num, AdConsentFragment adConsentFragment, int i) {
        this.mode = i;
        this.anchorView = view2;
        this.targetId = num;
        this.fragment = adConsentFragment;
    }

    @Override
    public final void run() {
        // Only 0 is matched; every other value, negative ones included, takes the default branch.
        switch (this.mode) {
            case 0:
                {
                    AdConsentFragment fragment = this.fragment;
                    View anchor = anchorView;
                    if (anchor != null) {
                        Integer target = this.targetId;
                        if (target != null) {
                            AdConsentFragment.Companion.animateViewToTop(fragment, anchor, target, new FragmentAction(1, fragment));
                            return;
                        }
                    }
                    // Reached when the anchor view or the target id is null.
                    AdConsentFragment.Companion.scrollToCustomize(fragment);
                    return;
                }
            default:
                {
                    View anchor = anchorView;
                    if (anchor != null) {
                        Integer target = this.targetId;
                        if (target != null) {
                            int intValue = target;
                            UnitCallback callback = UnitCallback.INSTANCE;
                            AdConsentFragment.Companion.animateViewToTop(this.fragment, anchor, intValue, callback);
                        }
                    }
                    return;
                }
        }
    }
}
