package app.ui.callbacks

import com.project.rbxproject.ui.fragments.AddToThisSessionFragment

class AddToThisSessionAccessor(
    private val fragment: AddToThisSessionFragment,
    private val kind: Int
) : Function0<Any?> {

    /**
     * Kinds outside 0 to 2 return the fragment itself, not an a0() result.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> fragment.a0().j()
        1 -> fragment.a0().f()
        2 -> fragment.a0().e()
        else -> fragment
    }
}
