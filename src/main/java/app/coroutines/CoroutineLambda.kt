/*
 * Packs several two-argument callbacks into one Function2, with kind choosing the branch that each
 * invoke runs. ContextUtils.mergeContexts uses kinds 0, 1 and 2 as fold operations, where p1 is
 * the accumulator and p2 the current element; most other kinds write a string into a view binding.
 */
package app.coroutines

import android.view.View
import timber.log.Timber
import app.text.TextFormatter
import app.ui.binding.ConstraintLabelBinding
import app.ui.binding.ConstraintTextBinding
import app.ui.binding.TitleSubtitleBinding
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext

@Suppress("UNCHECKED_CAST", "MagicNumber", "ComplexCondition", "NestedBlockDepth")
class CoroutineLambda(@JvmField val kind: Int) : Function2<Any?, Any?, Any?> {
    override operator fun invoke(p1: Any?, p2: Any?): Any? = when (kind) {
        // Returns the accumulator unchanged, so a fold seeded with false ends with false.
        0 -> p1 as Boolean
        // Adds each element onto the accumulator, so a fold that starts from EmptyCoroutineContext
        // rebuilds the folded context.
        1 -> (p1 as CoroutineContext) + (p2 as CoroutineContext.Element)
        2 -> (p1 as CoroutineContext) + (p2 as CoroutineContext.Element)
        3 -> Unit
        5 -> Unit.also {
            if (p1 is ConstraintTextBinding && p2 is String) {
                p1.text.text = TextFormatter.format(p1.root.context, p2)
            }
        }
        4 -> Unit.also {
            if (p1 is ConstraintLabelBinding && p2 is String) {
                p1.label.text = p2
            }
        }
        7 -> Unit.also {
            if (p1 is ConstraintTextBinding && p2 is String) {
                p1.text.text = TextFormatter.format(p1.root.context, p2)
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
        8 -> Unit.also {
            if (p1 is TitleSubtitleBinding && p2 is String) {
                // An empty string hides the whole binding root instead of showing a blank title.
                if (p2.isEmpty()) {
                    p1.root.visibility = View.GONE
                } else {
                    p1.root.visibility = View.VISIBLE
                    p1.title.text = p2
                }
            }
        }
        else -> Unit
    }
}
