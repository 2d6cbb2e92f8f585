/*
 * Serves two unrelated roles, chosen by which constructor built the instance, and each method
 * works only on an instance from the matching constructor because every slot is typed Any and cast
 * back on use. In the volume role, startObserving registers a broadcast receiver whose signals
 * land on a conflated channel. A coroutine in deliveryScope drains that channel and calls
 * readMediaVolume, which reads on readDispatcher and hands any non-null reading to onReading.
 * stopObserving tears this down again. In the database role, each find method binds its arguments
 * into a RoomSQLiteQuery, wraps it in a RecentActivityQueryTask and runs it through
 * CoroutinesRoom.execute.
 */
package app.recent.activity

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.CancellationSignal
import androidx.core.content.ContextCompat
import app.audio3.MediaVolumeReader
import app.home.model.MediaVolumeReading
import app.mixes.CleanupQuery
import app.mixes.MixBindingAdapter
import app.recent.dao.RecentActivityDaoImpl
import com.project.rbxproject.room.RecentActivity.RecentActivitySimpleDatabase_Impl
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicMarkableReference
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class RecentActivityRepository {
    // These slots hold different objects depending on which constructor built the instance.
    // The tasks (RecentActivityQueryTask, ...) read the first one as the database.
    @JvmField
    val database: Any

    /**
     * In the volume role this is the CoroutineScope that owns the reading loop; in the database
     * role it holds a RecentActivityDaoImpl.
     */
    val deliveryScope: Any

    /**
     * Context that readMediaVolume switches to for the read itself, so the caller's thread is
     * never blocked by the reader.
     */
    var readDispatcher: Any

    /**
     * Callback that receives each non-null reading, invoked on whatever thread the delivering
     * coroutine resumes on.
     */
    val onReading: Any

    // The observer, its reading job and the conflated channel: any change signal
    // coalesces on the channel and flushes into an immediate reading.
    var volumeObserver: Any? = null

    var observerJob: Any? = null

    var pendingReads: Any? = null

    constructor(
        source: MediaVolumeReader,
        deliveryScope: CoroutineScope,
        readDispatcher: CoroutineContext,
        onReading: (MediaVolumeReading) -> Unit,
    ) {
        this.database = source
        this.deliveryScope = deliveryScope
        this.readDispatcher = readDispatcher
        this.onReading = onReading
    }

    /**
     * Fills every slot with an object bound to the same database, so the casts to
     * MediaVolumeReader, CoroutineScope or Job in the volume methods only succeed on instances
     * from the first constructor.
     */
    constructor(database: RecentActivitySimpleDatabase_Impl) {
        this.database = database
        deliveryScope = RecentActivityDaoImpl(database, 1)
        readDispatcher = MixBindingAdapter(database, 4)
        onReading = MixBindingAdapter(database, 5)
        CleanupQuery(database, 3)
        volumeObserver = CleanupQuery(database, 4)
        observerJob = CleanupQuery(database, 5)
        CleanupQuery(database, 6)
        pendingReads = CleanupQuery(database, 7)
    }

    // The third constructor (Crashlytics' own user metadata) waits in RecentActivityRepository.rest.kt.

    /**
     * Read the current volume on the read dispatcher and deliver it if non-null.
     * Cancellation is rethrown; any other failure is logged and the reading dropped.
     */
    suspend fun readMediaVolume() {
        try {
            // An exception thrown by the reader propagates out of withContext and is handled by
            // the catch clauses below.
            val reading = withContext(readDispatcher as CoroutineContext) {
                (database as MediaVolumeReader).readVolume()
            }
            if (reading != null) {
                @Suppress("UNCHECKED_CAST")
                (onReading as (MediaVolumeReading) -> Unit)(reading)
            }
        } catch (e: CancellationException) {
            // Cancellation must escape the generic catch so that cancelling observerJob actually
            // ends the reading loop instead of being logged and ignored.
            throw e
        } catch (e: Exception) {
            // Timber.tag applies only to the next log call made on the same thread, so it has to
            // come immediately before the warning.
            Timber.tag("MediaVolume")
            Timber.w(e, "media volume reading dropped")
        }
    }

    suspend fun findByContent(contentId: String, contentType: Int): Any? {
        // Declares two argument slots, bound 1-based below; ORDER BY timestamp DESC with LIMIT 1
        // yields only the most recent matching entry.
        val query = RoomSQLiteQuery.acquire(
            "\n        SELECT * FROM recent_activity_entries\n        WHERE contentId = ? AND contentType = ?\n        ORDER BY timestamp DESC\n        LIMIT 1\n    ",
            2,
        )
        query.bindString(1, contentId)
        // SQLite integers are bound as 64-bit values, so the Int is widened to Long.
        query.bindLong(2, contentType.toLong())
        val signal = CancellationSignal()
        val task = RecentActivityQueryTask(this, query, 5)
        // Runs outside a transaction; the signal lets Room abort the query if the calling
        // coroutine is cancelled.
        return CoroutinesRoom.execute(database as RecentActivitySimpleDatabase_Impl, false, signal, task)
    }

    suspend fun findMixByContent(contentId: String, isRemoteMix: Boolean): Any? {
        val query = RoomSQLiteQuery.acquire(
            "SELECT * FROM recent_activity_entries WHERE contentId = ? AND isMix = 1 AND isRemoteMix = ? LIMIT 1",
            2,
        )
        query.bindString(1, contentId)
        // The boolean is stored as the integer 0 or 1, the same encoding the isMix = 1 condition
        // relies on.
        query.bindLong(2, if (isRemoteMix) 1L else 0L)
        val signal = CancellationSignal()
        val task = RecentActivityQueryTask(this, query, 3)
        return CoroutinesRoom.execute(database as RecentActivitySimpleDatabase_Impl, false, signal, task)
    }

    suspend fun findAll(): Any? {
        // No placeholders, so nothing is bound; returns every entry, newest first.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM recent_activity_entries ORDER BY timestamp DESC", 0)
        val signal = CancellationSignal()
        val task = RecentActivityQueryTask(this, query, 1)
        return CoroutinesRoom.execute(database as RecentActivitySimpleDatabase_Impl, false, signal, task)
    }

    /** Registers for volume broadcasts and starts delivering a reading per coalesced change. */
    fun startObserving() {
        // A non-null teardown lambda means observation is active, so a second call is a no-op and
        // never registers a second receiver.
        if (volumeObserver != null) {
            return
        }
        // A conflated channel keeps at most one pending signal: three broadcasts arriving during
        // one read produce exactly one further read.
        val channel = Channel<Unit>(Channel.CONFLATED)
        // trySend never suspends, so it can be called from the receiver's callback; on a closed
        // channel it returns a failure instead of throwing.
        val onMaybeChanged = { channel.trySend(Unit) }
        val reader = database as MediaVolumeReader
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                onMaybeChanged()
            }
        }
        val filter = IntentFilter()
        filter.addAction("android.media.VOLUME_CHANGED_ACTION")
        filter.addAction("android.media.STREAM_MUTE_CHANGED_ACTION")
        filter.addAction("android.media.STREAM_DEVICES_CHANGED_ACTION")
        ContextCompat.registerReceiver(reader.context, receiver, filter, ContextCompat.RECEIVER_EXPORTED)
        val isStopped = AtomicBoolean(false)
        // The teardown lambda doubles as the "observing" marker checked at the start of this
        // method and in stopObserving.
        volumeObserver = {
            // Unregister at most once.
            if (isStopped.compareAndSet(false, true)) {
                reader.context.unregisterReceiver(receiver)
            }
        }
        pendingReads = channel
        // The loop exits when the channel is closed or the job is cancelled.
        observerJob = (deliveryScope as CoroutineScope).launch {
            for (change in channel) {
                readMediaVolume()
            }
        }
        // Queues one signal up front so that a first reading is delivered without waiting for any
        // broadcast.
        channel.trySend(Unit)
    }

    /** Stops the reading job, closes the channel and unregisters the receiver. */
    fun stopObserving() {
        @Suppress("UNCHECKED_CAST")
        val observer = volumeObserver as (() -> Unit)?
        if (observer != null) {
            // Cleared before teardown so that a repeated call finds null and does nothing; the job
            // is cancelled and the channel closed before the receiver is unregistered.
            volumeObserver = null
            (observerJob as Job?)?.cancel()
            observerJob = null
            @Suppress("UNCHECKED_CAST")
            (pendingReads as Channel<Unit>?)?.close()
            pendingReads = null
            observer()
        }
    }
}
