/*
 * Forwards two captured booleans to the Controller found in a StateHolder's first field. Mode 0
 * calls the static Controller.applyFlags with it, and any other mode calls its updateFlags. No
 * shared state is touched, so each run only replays its constructor arguments.
 */
package app.controls;

import controller.Controller;

public final class StateRunnable implements Runnable {
    public final Object target;
    public final boolean firstFlag;
    public final boolean secondFlag;
    public final int mode;

    public StateRunnable(int mode, Object target, boolean firstFlag, boolean secondFlag) {
        this.mode = mode;
        this.target = target;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
    }


    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // Both casts throw ClassCastException unless target is a StateHolder holding a
                // Controller in first.
                Controller.applyFlags((Controller) ((StateHolder) this.target).first, this.firstFlag, this.secondFlag);
                return;
            default:
                ((Controller) ((StateHolder) this.target).first).updateFlags(this.firstFlag, this.secondFlag);
                return;
        }
    }
}
