/*
 * Hands out one lazily created single-thread executor, so every task submitted through getExecutor
 * runs in order on one thread.
 */
package app.controls

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** Holds the app's background executor. */
interface ExecutorHolder {
    companion object {
        private val shared: Executor by lazy { Executors.newSingleThreadExecutor() }

        @JvmStatic
        fun getExecutor(): Executor = shared
    }
}
