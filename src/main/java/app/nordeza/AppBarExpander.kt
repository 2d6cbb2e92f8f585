package app.nordeza

import com.google.android.material.appbar.AppBarLayout

/**
 * The kind value picks the target type: 0 and 1 need an AppBarLayout, any other value an ExoPlayer; a
 * mismatch throws ClassCastException.
 */
class AppBarExpander(
    val kind: Int,
    val target: Any,
    val expanded: Boolean,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> (target as AppBarLayout).setExpanded(expanded, false)
            1 -> (target as AppBarLayout).setExpanded(expanded, false)
            else -> {
                val player = target as androidx.media3.exoplayer.ExoPlayer
                // Only notify listeners when the flag actually changes (the player reports the
                // change as its skip-silence event)
                if (player.skipSilenceEnabled != expanded) {
                    player.skipSilenceEnabled = expanded
                }
            }
        }
    }
}
