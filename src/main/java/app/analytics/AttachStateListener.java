/*
 * Attach-state listener with two behaviours chosen by kind. For kinds 0 and 1, detaching removes
 * the listener from the target view and cancels the owner view's running property animation, while
 * attaching does nothing. For kind 2, attaching refreshes the view state manager and then executes
 * a special-effects operation on its host view's parent container, while detaching does nothing.
 */
package app.analytics;

import android.view.View;
import android.view.ViewGroup;

import app.playback2.ContainerOwner;
import app.playback2.SpecialEffectsOperation;
import app.playback2.ViewStateManager;

public final class AttachStateListener implements View.OnAttachStateChangeListener {
    public final int kind;
    public final Object target;
    public final Object owner;

    public AttachStateListener(View target, View owner, int kind) {
        this.kind = kind;
        this.target = target;
        this.owner = owner;
    }

    /**
     * Fixes kind at 2, so target holds the state manager and owner holds the container owner for
     * the attach branch.
     */
    public AttachStateListener(ContainerOwner containerOwner, ViewStateManager stateManager) {
        this.kind = 2;
        this.owner = containerOwner;
        this.target = stateManager;
    }

    // Unused no-op handlers
    private final void ignoreView(View view) {}

    private final void skipView(View view) {}

    private final void dropView(View view) {}

    @Override
    public final void onViewAttachedToWindow(View v) {
        switch (this.kind) {
            case 0:
                break;
            case 1:
                break;
            default:
                ViewStateManager stateManager = (ViewStateManager) this.target;
                stateManager.update();
                // Runs after update; the host view's parent is cast to ViewGroup, so a parent of
                // another type throws ClassCastException.
                SpecialEffectsOperation operation = SpecialEffectsOperation.forContainer((ViewGroup) stateManager.host.view.getParent(), ((ContainerOwner) this.owner).manager);
                operation.execute();
                return;
        }
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
        switch (this.kind) {
            case 0:
                ((View) this.target).removeOnAttachStateChangeListener(this);
                ((View) this.owner).animate().cancel();
                break;
            case 1:
                ((View) this.target).removeOnAttachStateChangeListener(this);
                ((View) this.owner).animate().cancel();
                break;
            default:
                break;
        }
    }
}
