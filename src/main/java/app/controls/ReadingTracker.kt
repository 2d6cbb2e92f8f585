package app.controls

import android.content.Context
import app.home.model.MediaVolumeReading
import app.tasks.InitRunnable
import app.tasks.TaggedRunnable
import java.io.Serializable
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Serves two roles. The shared instance keeps an executor, its listeners and a lock;
 * a reading aggregator keeps the last reading and the lowest and highest volume seen.
 */
class ReadingTracker {

    /**
     * Set by any reading flagged silent, and by notifyListeners once a change count has been
     * delivered.
     */
    @JvmField
    var hasReading = false

    /**
     * Bumped only when a reading differs from a non-null previous one. The first reading never
     * counts. On the shared instance it holds the last delivered count.
     */
    @JvmField
    var changeCount = 0

    /** Executor of the shared instance, or the last reading of an aggregator. */
    @JvmField
    var lastReading: Any? = null

    /** Listener list of the shared instance, or the lowest volume of an aggregator. */
    @JvmField
    var listeners: Serializable? = null

    /** Lock of the shared instance, or the highest volume of an aggregator. */
    @JvmField
    var lock: Any? = null

    /**
     * Reads under the same lock that notifyListeners updates it with. Only the shared instance
     * sets lock to a plain Object.
     */
    fun getChangeCount(): Int {
        synchronized(lock!!) {
            return changeCount
        }
    }

    fun onReading(reading: MediaVolumeReading) {

        // Equal readings in a row leave changeCount alone, so duplicates are not counted as
        // changes.
        val oldReading = lastReading as MediaVolumeReading?
        lastReading = reading
        if (oldReading != null && oldReading != reading) {
            changeCount++
        }

        if (reading.isSilent) {
            hasReading = true
        }

        // Readings with no volume index leave both bounds unchanged. The first volume seeds both,
        // e.g. volumes 7, 3, 9 give lowest 3 and highest 9.
        reading.volumeIndex?.let { vol ->
            val min = listeners as Int?
            listeners = if (min == null) vol else minOf(min, vol)
            val max = lock as Int?
            lock = if (max != null) maxOf(max, vol) else vol
        }
    }

    /**
     * Skips delivery when the same change count was already delivered after a reading.
     */
    @Suppress("UNCHECKED_CAST")
    fun notifyListeners(changeCount: Int) {

        // Drop listeners whose target has been cleared
        val list = listeners as CopyOnWriteArrayList<ReadingListener>
        // Removing while iterating is allowed because a CopyOnWriteArrayList iterator walks a
        // snapshot.
        for (listener in list) {
            if (listener.listenerRef.get() == null) {
                list.remove(listener)
            }
        }

        val iterator: Iterator<ReadingListener>
        synchronized(lock!!) {
            if (this.hasReading && this.changeCount == changeCount) {
                return
            }
            this.hasReading = true
            this.changeCount = changeCount
            // The iterator is taken under the lock but walked outside it, so listener executors
            // are called without holding the lock.
            iterator = (listeners as CopyOnWriteArrayList<ReadingListener>).iterator()
        }
        while (iterator.hasNext()) {
            val listener = iterator.next()
            // Each listener gets its task on its own executor, not the caller's thread.
            listener.executor.execute(TaggedRunnable(3, listener))
        }
    }

    companion object {
        @JvmField
        var INSTANCE: ReadingTracker? = null

        @JvmStatic
        fun getInstance(context: Context): ReadingTracker {
            // The class-wide lock keeps two callers from each building an instance.
            synchronized(ReadingTracker::class.java) {
                if (INSTANCE == null) {
                    val tracker = ReadingTracker()
                    val executor = ExecutorProvider.getExecutor()
                    tracker.lastReading = executor
                    tracker.listeners = CopyOnWriteArrayList<ReadingListener>()
                    tracker.lock = Any()
                    tracker.changeCount = 0
                    // All fields are set before the init task is queued on the executor, so that
                    // task sees them filled in.
                    executor.execute(InitRunnable(tracker, context, 3))
                    INSTANCE = tracker
                }
                return INSTANCE!!
            }
        }
    }
}
