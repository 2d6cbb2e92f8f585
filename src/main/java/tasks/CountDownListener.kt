/*
 * Counts the finishing tasks of a group and settles one SettableTask when the count is reached.
 * Every listener callback funnels into finishOne under a single lock. A failure outranks a
 * cancellation when the outcome is chosen.
 */
package tasks

import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import java.util.concurrent.ExecutionException

/** Completes [groupTask] once [count] tasks have finished: failed if any failed, else canceled if any was, else with null. */
class CountDownListener(private val count: Int, private val groupTask: SettableTask<Any?>) :
    OnSuccessListener<Any?>, OnFailureListener, OnCanceledListener {
    private val lock = Any()
    /**
     * Guarded by lock, like the three fields below. Read and written only inside synchronized
     * blocks.
     */
    private var done = 0
    private var failures = 0
    private var cancellations = 0
    private var lastFailure: Exception? = null

    override fun onSuccess(result: Any?) = finishOne()
    /**
     * Synchronized locks are reentrant, so the nested finishOne call can take lock again while it
     * is already held.
     */
    override fun onFailure(e: Exception) = synchronized(lock) { failures++; lastFailure = e; finishOne() }
    override fun onCanceled() = synchronized(lock) { cancellations++; finishOne() }

    private fun finishOne() = synchronized(lock) {
        if (++done < count) return
        when {
            // With count 3 and one failure, the third finish sets an ExecutionException reading "1
            // out of 3 underlying tasks failed", with the latest failure as its cause.
            failures > 0 -> groupTask.setException(ExecutionException("$failures out of $count underlying tasks failed", lastFailure))
            cancellations > 0 -> groupTask.setCanceled()
            else -> groupTask.setResult(null)
        }
    }
}
