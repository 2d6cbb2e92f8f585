package app.controls

import java.lang.ref.WeakReference
import java.util.concurrent.Executor

/**
 * A listener of the shared [ReadingTracker]: held weakly (a cleared one is dropped on the next
 * delivery), and called on its own [executor].
 */
class ReadingListener(val listenerRef: WeakReference<Any>, val executor: Executor)
