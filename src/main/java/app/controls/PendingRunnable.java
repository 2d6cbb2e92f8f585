/*
 * Clears a shared pending flag, then passes two stored booleans to the Controller held in a
 * StateHolder's first field. Mode 0 goes through the static Controller.applyFlags, and any other
 * mode calls the controller's updateFlags.
 */
package app.controls;

import controller.Controller;

import java.util.concurrent.atomic.AtomicBoolean;

public final class PendingRunnable implements Runnable {
    public final Object target;
    public final AtomicBoolean pending;
    public final boolean firstFlag;
    public final boolean secondFlag;
    public final int mode;

    public PendingRunnable(Object target, AtomicBoolean atomicBoolean, boolean firstFlag, boolean secondFlag, int mode) {
        this.mode = mode;
        this.target = target;
        this.pending = atomicBoolean;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
    }


    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                // The target must be a StateHolder whose first field is a Controller, or these
                // casts throw ClassCastException.
                StateHolder holder = (StateHolder) this.target;
                // The flag is reset before the controller call, so it already reads false while
                // that call runs, and stays false even if the call throws.
                this.pending.set(false);
                Controller.applyFlags((Controller) holder.first, this.firstFlag, this.secondFlag);
                return;
            }
            default: {
                StateHolder holder = (StateHolder) this.target;
                this.pending.set(false);
                ((Controller) holder.first).updateFlags(this.firstFlag, this.secondFlag);
                return;
            }

        }
    }
}
