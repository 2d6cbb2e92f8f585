package app.consent;

import app.flags.WorkerTask;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/** Shared registry state: a weak listener reference, a worker thread and a map. */
public final class TrackerRegistry {
    /**
     * One shared instance whose volatile fields are read and written across threads.
     */
    public static final TrackerRegistry INSTANCE = new TrackerRegistry();

    public volatile WeakReference listenerRef;
    public final HashMap cache = new HashMap();
    public volatile boolean active;
    public volatile int pendingCount;
    public volatile Thread workerThread;
    public final WorkerTask updater = new WorkerTask(1, this);
}
