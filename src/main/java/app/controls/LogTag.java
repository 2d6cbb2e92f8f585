package app.controls;

/** Helpers merged into one class (only the members the built callers use). */
public final class LogTag {
    private LogTag() {}

    /** Takes a value and does nothing with it. */
    public static void consume(int value) {
    }
}
