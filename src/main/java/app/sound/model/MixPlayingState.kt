/*
 * Play state of a mix; EMPTY has id -1, is not playing, and has a null title and count.
 */
package app.sound.model

data class MixPlayingState(
    val mixId: Int,
    val isPlaying: Boolean,
    val isRemote: Boolean,
    val title: String?,
    val totalSounds: Int?
) {
    companion object {
        val EMPTY = MixPlayingState(-1, false, false, null, null)
    }
}
