/*
 * Listens to an animator and, when it ends, clears the owner's slide animator only if that
 * animator is still the one the owner holds; the cancel, repeat and start callbacks do nothing.
 */
package app.analytics;

import android.animation.Animator;

public final class AnimatorCleanupListener implements Animator.AnimatorListener {
    public final ToastController owner;

    public AnimatorCleanupListener(ToastController toastController) {
        this.owner = toastController;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (this.owner.getSlideAnimator() == animation) {
            this.owner.setSlideAnimator(null);
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }

    @Override
    public final void onAnimationStart(Animator animation) {
    }
}
