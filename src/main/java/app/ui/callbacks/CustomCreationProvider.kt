package app.ui.callbacks

import com.project.rbxproject.ui.fragments.CustomCreationFragment
import kotlin.jvm.internal.Lambda

/**
 * Supplies a value for [CustomCreationFragment] selected by [kind].
 */
class CustomCreationProvider(private val fragment: CustomCreationFragment, private val kind: Int) : Lambda<Any?>(0), () -> Any? {
    override fun invoke(): Any? {
        // Kinds 3 to 5 return the same values as 0 to 2. Kind 6 and above, and any negative kind,
        // return the fragment itself.
        return when (kind) {
            0 -> fragment.a0().j()
            1 -> fragment.a0().f()
            2 -> fragment.a0().e()
            3 -> fragment.a0().j()
            4 -> fragment.a0().f()
            5 -> fragment.a0().e()
            6 -> fragment
            7 -> fragment
            else -> fragment
        }
    }
}
