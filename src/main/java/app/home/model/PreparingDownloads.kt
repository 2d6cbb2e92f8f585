/*
 * A PlaybackState holding a batch number and a set of strings landedEarlier, printed as Preparing.
 */
package app.home.model

data class PreparingDownloads(
    val batch: Long,
    val landedEarlier: Set<String>,
) : PlaybackState {
    override fun toString(): String = "Preparing(batch=$batch, landedEarlier=$landedEarlier)"
}
