/*
 * A PlaybackState holding one set of strings, landedByLastDownload, printed with an Idle label.
 */
package app.home.model

data class IdleDownloads(
    val landedByLastDownload: Set<String>,
) : PlaybackState {
    override fun toString(): String = "Idle(landedByLastDownload=$landedByLastDownload)"
}
