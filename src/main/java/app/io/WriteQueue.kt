package app.io

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** Where queued writes run: off the main thread, one failed write not cancelling the others. */
object WriteQueue {
    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
}
