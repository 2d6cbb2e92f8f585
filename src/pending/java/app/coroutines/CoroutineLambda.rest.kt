// Branches of app.coroutines.CoroutineLambda (src/main/java/app/coroutines/CoroutineLambda.kt) kept here, out of the
// build: kinds 11, 12 and 13 are the merged folds of the coroutines library's thread-context handling (count the
// thread-context elements, find the single one, update each into the thread state) and the else branch is the data
// store's scope-cancel handler. Only app/concurrent/ThreadContextKt.kt (itself a copy of that library code, not built)
// passes kinds 11 to 13; no project code passes a kind the else branch serves. They need MixSelection (the library's
// thread-context element), ElementCollector (its thread state) and ScopeHolder (the data store's scope), which the
// build does not have under these names. In the class the when now ends with "else -> Unit".
package app.coroutines

import app.concurrent.ElementCollector
import app.storage.ScopeHolder

// class CoroutineLambda { override fun invoke(p1, p2) = when (kind) {
        // The first MixSelection becomes the accumulator itself, and later ones turn it into a
        // count. For example, 0 then an element gives that element, a non-Int accumulator counts
        // as 1 so the next gives 2, and then 3.
        11 -> if (p2 is MixSelection) (p1 as? Int ?: 1).let { if (it == 0) p2 else it + 1 } else p1
        12 -> (p1 as MixSelection?) ?: (p2 as? MixSelection)
        13 -> (p1 as ElementCollector).also { collector ->
            (p2 as CoroutineContext.Element).let { element ->
                if (element !is MixSelection) return@let
                // The thread-context value and its element share the same slot index. The count
                // only advances after the value is stored.
                collector.apply {
                    val value = element.updateThreadContext(context)
                    val index = count
                    values[index] = value
                    count = index + 1
                    elements[index] = element
                }
            }
        }
        else -> Unit.also {
            (p1 as ScopeHolder).channel.fail(
                (p2 as Throwable?)
                    ?: CancellationException("DataStore scope was cancelled before updateData could complete"),
            )
        }
