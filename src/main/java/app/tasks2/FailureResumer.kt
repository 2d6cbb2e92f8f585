/*
 * Google Play Tasks failure listener that resumes a suspended coroutine by throwing the task's
 * exception at its suspension point.
 */
package app.tasks2

import com.google.android.gms.tasks.OnFailureListener
import kotlinx.coroutines.CancellableContinuation

internal class FailureResumer(
    private val continuation: CancellableContinuation<Any?>,
) : OnFailureListener {
    override fun onFailure(exception: Exception) {
        continuation.resumeWith(Result.failure(exception))
    }
}
