/*
 * Exposes a Task whose outcome its owner sets by hand. A TaskCompletionSource tied to a
 * CancellationTokenSource holds the state, and every Task query and listener registration is
 * forwarded to that source's task.
 */
package tasks

import android.app.Activity
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import java.util.concurrent.Executor

/** A [Task] that its creator completes with [setResult], [setException] or [setCanceled]. */
class SettableTask<T> : Task<T>() {
    /**
     * Canceling this token cancels the source's task, which is how setCanceled completes it
     * without calling the source directly.
     */
    private val cancellation = CancellationTokenSource()
    private val source = TaskCompletionSource<T>(cancellation.token)
    /**
     * Read on every call; all the overrides below go through it.
     */
    private val task: Task<T> get() = source.task

    // A task canceled before its outcome arrives stays canceled: the later result or failure is dropped.
    fun setResult(result: T) { source.trySetResult(result) }
    /**
     * The try-variant leaves an already completed task as it is, so a second outcome is ignored
     * rather than thrown.
     */
    fun setException(exception: Exception) { source.trySetException(exception) }
    fun setCanceled() = cancellation.cancel()

    override fun isComplete() = task.isComplete
    override fun isSuccessful() = task.isSuccessful
    override fun isCanceled() = task.isCanceled
    /**
     * As with any Task, reading the result of an incomplete or failed task throws. The
     * class-taking overload rethrows a failure of that type instead.
     */
    override fun getResult(): T = task.result
    override fun <X : Throwable?> getResult(type: Class<X>): T = task.getResult(type)
    override fun getException(): Exception? = task.exception
    /**
     * The listener is registered on the inner task, so it fires when any setter completes it. The
     * Task returned is that inner task, not this wrapper.
     */
    override fun addOnSuccessListener(listener: OnSuccessListener<in T>) = task.addOnSuccessListener(listener)
    override fun addOnSuccessListener(executor: Executor, listener: OnSuccessListener<in T>) = task.addOnSuccessListener(executor, listener)
    override fun addOnSuccessListener(activity: Activity, listener: OnSuccessListener<in T>) = task.addOnSuccessListener(activity, listener)
    override fun addOnFailureListener(listener: OnFailureListener) = task.addOnFailureListener(listener)
    override fun addOnFailureListener(executor: Executor, listener: OnFailureListener) = task.addOnFailureListener(executor, listener)
    override fun addOnFailureListener(activity: Activity, listener: OnFailureListener) = task.addOnFailureListener(activity, listener)
    override fun addOnCanceledListener(executor: Executor, listener: OnCanceledListener) = task.addOnCanceledListener(executor, listener)
    override fun addOnCompleteListener(executor: Executor, listener: OnCompleteListener<T>) = task.addOnCompleteListener(executor, listener)
    /**
     * Continuations chain on the inner task, so they see whichever outcome the setters settled
     * first.
     */
    override fun <R> continueWith(executor: Executor, continuation: Continuation<T, R>) = task.continueWith(executor, continuation)
    override fun <R> continueWithTask(executor: Executor, continuation: Continuation<T, Task<R>>) = task.continueWithTask(executor, continuation)
}
