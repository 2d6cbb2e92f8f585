package tasks

import com.google.android.gms.tasks.TaskExecutors
import java.util.concurrent.Executor

/** Executors for task callbacks: listeners run on the completing thread, continuations on the main thread. */
object TaskRunners {
    @JvmField val callbackExecutor: Executor = Executor { it.run() }
    @JvmField val taskExecutor: Executor = TaskExecutors.MAIN_THREAD
}
