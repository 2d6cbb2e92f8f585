/*
 * Creates threads that all carry the given name. Mode 0 keeps the default priority, and any other
 * mode sets priority 10, which is Thread.MAX_PRIORITY.
 */
package app.controls;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    public final String name;
    public final int mode;

    public NamedThreadFactory(String name, int mode) {
        this.mode = mode;
        this.name = name;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        switch (mode) {
            case 0:
                return new Thread(runnable, name);
            default:
                Thread thread = new Thread(runnable, name);
                thread.setPriority(10);
                return thread;
        }
    }
}
