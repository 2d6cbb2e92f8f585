package app.nordeza.ui

import android.widget.TextView
import kotlin.jvm.internal.Lambda

/**
 * `is TextView` predicate; [variant] selects the body.
 */
public class TextViewFilter(arity: Int, @JvmField val variant: Int) : Lambda<Boolean>(arity), Function1<Any?, Boolean> {

    /**
     * Both variants run the same test; null gives false.
     */
    override fun invoke(p1: Any?): Boolean {
        when (variant) {
            0 -> return p1 is TextView
            else -> return p1 is TextView
        }
    }

    companion object {
        // Singletons; safe because the bodies are stateless.
        @JvmField
        val TEXT_VIEW_FILTER: TextViewFilter = TextViewFilter(1, 0)
        @JvmField
        val TEXT_VIEW_FILTER_ALT: TextViewFilter = TextViewFilter(1, 1)
    }
}
