/*
 * Runs one of two delivery steps against a DestinationArgs owner. Mode 0 delivers the value only
 * if the owner's command counter already reads zero. Any other mode decrements that counter and
 * delivers once it hits zero.
 */
package app.controls;

public final class CountdownRunnable implements Runnable {
    public final DestinationArgs owner;
    public final Object value;
    public final int mode;

    public CountdownRunnable(DestinationArgs owner, Object value, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                DestinationArgs con = this.owner;
                if (con.command == 0) {
                    con.deliver(this.value);
                }
                return;
            }
            default: {
                DestinationArgs con = this.owner;
                // Example: with command at 3, three runs leave 2, 1, then 0, and only the third
                // run calls deliver.
                int remaining = --con.command;
                if (remaining == 0) {
                    con.deliver(this.value);
                    return;
                }
            }
        }
    }
}
