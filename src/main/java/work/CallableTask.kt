package work

import tasks.SettableTask
import java.util.concurrent.Callable

/** A runnable of [kind]: kind 8 runs the callable [arg] and completes the task [target] with its outcome. */
class CallableTask(private val target: Any?, private val kind: Int, private val arg: Any?) : Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            8 -> {
                val task = target as SettableTask<Any?>
                try {
                    task.setResult((arg as Callable<*>).call())
                } catch (e: Exception) {
                    task.setException(e)
                } catch (t: Throwable) {
                    task.setException(RuntimeException(t))
                }
            }
        }
    }
}
