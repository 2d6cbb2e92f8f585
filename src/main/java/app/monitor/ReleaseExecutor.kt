package app.monitor

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

/** One daemon thread that runs the watchdogs of player releases. */
val releaseExecutor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor { r ->
    Thread(r, "AmbientReleaseWatchdog").apply { isDaemon = true }
}
