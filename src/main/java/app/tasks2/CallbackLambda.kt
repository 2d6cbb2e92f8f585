package app.tasks2

import android.adservices.measurement.MeasurementManager
import android.content.Context
import android.view.View
import androidx.core.view.ViewCompat
import kotlinx.coroutines.CancellableContinuation

/**
 * Single-argument callback whose behaviour is chosen by [head]:
 * 0 resumes a continuation with the value, 1 wraps the platform measurement
 * manager for the given context, anything else tests whether a view's
 * transition name is in a collection of names.
 */
internal class CallbackLambda(
    private val head: Int,
    private val body: Any?,
) : (Any?) -> Any? {
    override fun invoke(x: Any?): Any? = when (head) {
        // Head 0: the callback's argument becomes the continuation's successful result.
        0 -> (body as CancellableContinuation<Any?>).resumeWith(Result.success(x))
        1 -> {
            x as Context
            val context = body as Context
            N1.b_2(MeasurementManager.get(context))
        }
        else -> {
            // For any other head, the argument must be a map entry whose value is a View, or the
            // cast throws.
            val entry = x as Map.Entry<*, *>
            val view = entry.value as View
            (body as Collection<*>).contains(ViewCompat.getTransitionName(view))
        }
    }
}
