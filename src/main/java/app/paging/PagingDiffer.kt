package app.paging

import android.os.Handler
import kotlinx.coroutines.flow.MutableStateFlow
import java.util.concurrent.atomic.AtomicReference

// Written from SwitchCallback kind 14, their only user: a list differ that hands load states to its
// listeners, through a handler while it is busy.

/** The load states of a paged list. */
class LoadStates

/** Delivers the newest pending load state to the differ's listeners. */
class LoadStateNotifier(private val listeners: List<(LoadStates) -> Unit>) : Runnable {
    @JvmField
    val pending = AtomicReference<LoadStates?>(null)

    override fun run() {
        val state = pending.getAndSet(null) ?: return
        for (listener in listeners) listener(state)
    }
}

class PagingDiffer(@JvmField val lazyHandler: Lazy<Handler>) {
    @JvmField
    val isBusy = MutableStateFlow(false)

    @JvmField
    val listeners = mutableListOf<(LoadStates) -> Unit>()

    @JvmField
    val notifier = LoadStateNotifier(listeners)
}
