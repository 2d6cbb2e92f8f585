/*
 * A PlaybackState for one batch number, carrying three string sets: stillDownloading,
 * landedOnPhone and failed; toString prints all four with a Running label.
 */
package app.home.model

data class RunningDownloads(
    val batch: Long,
    val stillDownloading: Set<String>,
    val landedOnPhone: Set<String>,
    val failed: Set<String>,
) : PlaybackState {
    override fun toString(): String =
        "Running(batch=$batch, stillDownloading=$stillDownloading, landedOnPhone=$landedOnPhone, failed=$failed)"
}
