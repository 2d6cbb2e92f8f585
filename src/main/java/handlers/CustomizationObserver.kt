package handlers

import androidx.lifecycle.Observer
import kotlin.jvm.internal.Ref

/**
 * Written from its caller (the breathing play page): observes the active customization; [kind] 2
 * is the play page's, and [latest] keeps the last value seen.
 */
class CustomizationObserver(
    private val latest: Ref.ObjectRef<Any?>,
    private val kind: Int,
    private val target: Any,
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        latest.element = value
    }
}
