/*
 * Pairs a sequence position with the first breathing action to start from it.
 */
package app.audio3

import app.sound.model.BreathingExerciseSequence

data class BelreniaSequenceStart(
    val position: BelreniaSequencePosition,
    val firstAction: BreathingExerciseSequence
)
