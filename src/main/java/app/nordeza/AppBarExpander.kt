package app.nordeza

import com.google.android.material.appbar.AppBarLayout

/**
 * The kind value picks the target type: 0 and 1 need an AppBarLayout, any other value an I0.q_2; a
 * mismatch throws ClassCastException.
 */
class AppBarExpander(
    val kind: Int,
    val target: Any,
    val expanded: Boolean,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> (target as AppBarLayout).g(expanded, false, true)
            1 -> (target as AppBarLayout).g(expanded, false, true)
            else -> {
                val holder = target as I0.q_2
                C0.M.a
                val player = holder.b.a
                // Only notify listeners when the flag actually changes
                if (player.r0 != expanded) {
                    player.r0 = expanded
                    player.G.e(23, G0.x_2(expanded))
                }
            }
        }
    }
}
