/*
 * A BatchEvent holding a nullable Mix, a batch ID and a flag for whether the app left the
 * foreground since the tap.
 */
package app.home.model

data class WaitingState(
    val mix: Mix?,
    val batchId: Long,
    val appLeftForegroundSinceTap: Boolean,
) : BatchEvent {
    override fun toString(): String =
        "Waiting(mix=$mix, batchId=$batchId, appLeftForegroundSinceTap=$appLeftForegroundSinceTap)"
}
