package app.guard

import app.monitor.PlaybackThreadSnapshot
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.atomic.AtomicReference

/** A scheduled snapshot of a player's thread, taken only if its release is slow. */
class ReleaseWatchdog(
    val future: ScheduledFuture<*>,
    val snapshotRef: AtomicReference<PlaybackThreadSnapshot?>,
)
