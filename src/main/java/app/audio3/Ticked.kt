/*
 * Progress update pairing a sequence position with whole seconds remaining.
 */
package app.audio3

import app.util2.ProgressUpdate

internal data class Ticked(
    val position: BelreniaSequencePosition,
    val wholeSecondsRemaining: Int
) : ProgressUpdate()
