package app.ui.callbacks

import com.project.rbxproject.ui.fragments.SessionCreationV2Fragment

/**
 * Branches 0, 3 and 6 return j(), 1, 4 and 7 return f(), and 2, 5 and 8 return e(); any other
 * value returns the fragment itself.
 */
class SessionCreationV2ViewModelGetter(
    private val branch: Int,
    private val fragment: SessionCreationV2Fragment,
) : () -> Any {

    override fun invoke(): Any = when (branch) {
        0 -> fragment.dependencies().j()

        1 -> fragment.dependencies().f()

        2 -> fragment.dependencies().e()

        3 -> fragment.dependencies().j()

        4 -> fragment.dependencies().f()

        5 -> fragment.dependencies().e()

        6 -> fragment.dependencies().j()

        7 -> fragment.dependencies().f()

        8 -> fragment.dependencies().e()

        else -> fragment
    }
}
