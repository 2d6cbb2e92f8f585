package app.audio3

import android.media.MediaPlayer
import app.consent.TaggedHolder

/**
 * Kind 0 and 1 mark belrenia inhale and exhale as blocked. Any other kind releases the player
 * and clears the holder.
 */
class CompletionListener(
    private val kind: Int,
    private val owner: Any
) : MediaPlayer.OnCompletionListener {

    override fun onCompletion(mp: MediaPlayer?) {
        when (kind) {
            0 -> (owner as BelreniaMediaPlayer).inhaleBlocked = true
            1 -> (owner as BelreniaMediaPlayer).exhaleBlocked = true
            else -> {
                val holder = owner as TaggedHolder
                mp?.release()
                // Cleared after release so the holder keeps no reference to a released player.
                holder.extra = null
            }
        }
    }
}
