/*
 * A playback result that carries the item to play.
 */
package app.home.model

data class Playable(val item: PlayableItem) : PlaybackResult()
