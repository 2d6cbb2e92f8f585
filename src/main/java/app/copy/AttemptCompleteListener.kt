/*
 * Runs the wrapped FirstAttemptAction once per completed task, whether the task succeeded or
 * failed.
 */
package app.copy

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class AttemptCompleteListener<TResult>(val action: FirstAttemptAction) : OnCompleteListener<TResult> {
    override fun onComplete(task: Task<TResult>) {
        action()
    }
}
