package app.ui.callbacks

import com.project.rbxproject.ui.fragments.CustomSessionFragment
import kotlin.jvm.internal.Lambda

/**
 * id selects the value returned. Ids 0..5 read from fragment.a0(), and any other id returns the
 * fragment itself.
 */
public class CustomSessionProvider(
    private val fragment: CustomSessionFragment,
    private val id: Int
) : Lambda<Any?>(0), () -> Any? {
    public override fun invoke(): Any? {
        when (id) {
            0 -> return fragment.a0().j()
            1 -> return fragment.a0().f()
            2 -> return fragment.a0().e()
            3 -> return fragment.a0().j()
            4 -> return fragment.a0().f()
            5 -> return fragment.a0().e()
            else -> return fragment
        }
    }
}
