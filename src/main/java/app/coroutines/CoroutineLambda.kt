package app.coroutines

import android.view.View
import app.binding.ItemBinding
import app.concurrent.ElementCollector
import timber.log.Timber
import app.storage.ScopeHolder
import app.text.TextFormatter
import app.ui.binding.ConstraintLabelBinding
import app.ui.binding.ConstraintTextBinding
import app.ui.binding.TitleSubtitleBinding
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext

@Suppress("UNCHECKED_CAST", "MagicNumber", "ComplexCondition", "NestedBlockDepth")
class CoroutineLambda(@JvmField val kind: Int) : Function2<Any?, Any?, Any?> {
    /**
     * Each kind expects its own argument types, and the unchecked casts throw ClassCastException
     * when a fold passes anything else.
     */
    override operator fun invoke(p1: Any?, p2: Any?): Any? = when (kind) {
        0 -> p1 as Boolean
        // Rebuilds a context one element at a time; an element whose key is already present
        // replaces the earlier one.
        1 -> (p1 as CoroutineContext) + (p2 as CoroutineContext.Element)
        2 -> (p1 as CoroutineContext) + (p2 as CoroutineContext.Element)
        3 -> Unit
        5 -> Unit.also {
            if (p1 is ConstraintTextBinding && p2 is String) {
                p1.textView.text = TextFormatter.format(p1.rootView.context, p2)
            }
        }
        4 -> Unit.also {
            if (p1 is ConstraintLabelBinding && p2 is String) {
                p1.textView.text = p2
            }
        }
        7 -> Unit.also {
            if (p1 is ConstraintTextBinding && p2 is String) {
                p1.textView.text = TextFormatter.format(p1.rootView.context, p2)
            }
        }
        10 -> (p1 as Int) + 1
        9 -> Unit.also {
            val foldedRowIds = p1 as Set<*>
            Timber.tag("MixesPageRows")
            foldedRowIds.size
            foldedRowIds.joinToString(",")
        }
        6 -> Unit
        // An empty string hides the whole row instead of showing blank text.
        8 -> Unit.also {
            if (p1 is TitleSubtitleBinding && p2 is String) {
                if (p2.isEmpty()) {
                    p1.rootView.visibility = View.GONE
                } else {
                    p1.rootView.visibility = View.VISIBLE
                    p1.textView.text = p2
                }
            }
        }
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
    }
}
