package app.controls

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** The one background thread the shared [ReadingTracker] starts and updates on. */
object ExecutorProvider {
    private val singleThread: Executor by lazy { Executors.newSingleThreadExecutor() }

    @JvmStatic
    fun getExecutor(): Executor = singleThread
}
