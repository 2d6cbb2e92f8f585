/*
 * Pairs a sound title with a lock flag; the companion holds fixed sets of bell-sound and category
 * names.
 */
package app.sound.model

data class FadeOutSoundDataObject(
    val title: String,
    val isLocked: Boolean
) {
    companion object {
        val bellSoundNames = setOf("Bell 2", "Tri-bell", "Singing bowl 2", "Singing bowl 3", "Ding", "Tibetan shakers", "Bamboo flute")
        val categoryNames = setOf("Music", "Bell")
    }
}
