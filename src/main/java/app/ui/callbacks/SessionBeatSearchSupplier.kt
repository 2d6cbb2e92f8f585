package app.ui.callbacks

import com.project.rbxproject.ui.fragments.SessionBeatSearchFragment

class SessionBeatSearchSupplier(
    private val fragment: SessionBeatSearchFragment,
    private val kind: Int
) : () -> Any? {

    /**
     * Kinds 0 to 2 read a value from fragment.a0(). Any other kind returns the fragment itself.
     */
    override fun invoke(): Any? {
        return when (kind) {
            0 -> fragment.a0().j()
            1 -> fragment.a0().f()
            2 -> fragment.a0().e()
            else -> fragment
        }
    }
}
