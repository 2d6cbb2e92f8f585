/*
 * Creates a thread whose name depends on mode. Mode 0 gives an ordinary thread named for audio
 * track release, while mode 1 and every other mode give daemon threads.
 */
package app.controls;

import java.util.concurrent.ThreadFactory;

public final class ReleaseThreadFactory implements ThreadFactory {
    public final int mode;

    public ReleaseThreadFactory(int mode) {
        this.mode = mode;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        switch (mode) {
            case 0:
                return new Thread(runnable, "ExoPlayer:AudioTrackReleaseThread");
            case 1: {
                Thread thread = new Thread(runnable, "last-words-log");
                // A daemon thread does not keep the JVM running once only daemon threads remain.
                thread.setDaemon(true);
                return thread;
            }
            default:{
                Thread thread = new Thread(runnable, "AmbientReleaseWatchdog");
                thread.setDaemon(true);
                return thread;
            }

        }
    }
}
