package app.time

import android.os.SystemClock

/**
 * Written from its caller (PlayPageViewModel): turns a SystemClock.elapsedRealtime() reading into
 * the wall-clock time of [wallClock] at that moment.
 */
class ElapsedTimeConverter(private val wallClock: () -> Long) {
    fun convert(elapsedRealtimeMs: Long): Long =
        wallClock() - (SystemClock.elapsedRealtime() - elapsedRealtimeMs)
}
