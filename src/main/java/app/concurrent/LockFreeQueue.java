/*
 * Keeps tasks in a chain of RemoteValue segments, with the current segment held in a volatile
 * field that changes only by compare-and-set. addTask, close and removeFirst each work on the
 * current segment; when it turns them away, they advance the shared pointer to cur.next() and
 * loop. size reads only the current segment's state.
 */
package app.concurrent;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class LockFreeQueue {

    public static final AtomicReferenceFieldUpdater curUpdater;

    // Looked up by name by curUpdater.
    private volatile Object _cur$volatile;

    static {
        curUpdater = AtomicReferenceFieldUpdater.newUpdater(
                LockFreeQueue.class, Object.class, "_cur$volatile");
    }

    public LockFreeQueue() {
        _cur$volatile = new RemoteValue(8, false);
    }

    public final boolean addTask(final Runnable runnable) {
        while (true) {
            final AtomicReferenceFieldUpdater updater = curUpdater;
            final RemoteValue cur = (RemoteValue) updater.get(this);
            // A result of 0 ends the loop and returns true, 1 advances to the next segment and
            // retries, 2 returns false, and any other value retries on the same segment.
            final int result = cur.addLast(runnable);
            if (result == 0) {
                break;
            } else if (result == 1) {
                final RemoteValue next = cur.next();
                // The loop also stops once another thread has moved the pointer off cur, so no
                // thread spins on a segment that is already replaced.
                while (!updater.compareAndSet(this, cur, next) && updater.get(this) == cur) {}
            } else if (result == 2) {
                return false;
            }
        }
        return true;
    }

    public final void close() {
        while (true) {
            final AtomicReferenceFieldUpdater updater = curUpdater;
            final RemoteValue cur = (RemoteValue) updater.get(this);
            // A false result moves on to the next segment and tries close there.
            if (cur.close()) {
                break;
            }
            final RemoteValue next = cur.next();
            while (!updater.compareAndSet(this, cur, next) && updater.get(this) == cur) {}
        }
    }

    public final int size() {
        final AtomicReferenceFieldUpdater updater = curUpdater;
        final RemoteValue cur = (RemoteValue) updater.get(this);
        // For example, head 5 and tail 12 give 7; the mask applies to the difference, so head
        // 0x3ffffffe and tail 1 wrap to 3.
        final long state = RemoteValue.stateUpdater.get(cur);
        // Tail index (bits 30-59) minus head index (bits 0-29), masked to 30 bits.
        return (int) ((0xfffffffc0000000L & state) >> 30)
                - (int) (state & 0x3fffffffL)
                & 0x3fffffff;
    }

    public final Object removeFirst() {
        while (true) {
            final AtomicReferenceFieldUpdater updater = curUpdater;
            final RemoteValue cur = (RemoteValue) updater.get(this);
            final Object result = cur.removeFirstOrNull();
            // Any result other than the FROZEN marker, null included, goes back to the caller.
            if (result != RemoteValue.FROZEN) {
                return result;
            }
            final RemoteValue next = cur.next();
            while (!updater.compareAndSet(this, cur, next) && updater.get(this) == cur) {}
        }
    }
}
