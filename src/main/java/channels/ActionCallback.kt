package channels

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/** A close handler of [kind]: kind 0 resumes [target], the suspended awaitClose. */
class ActionCallback(private val kind: Int, private val target: Any?) : (Throwable?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(cause: Throwable?) {
        when (kind) {
            0 -> (target as CancellableContinuation<Unit>).resume(Unit)
        }
    }
}
