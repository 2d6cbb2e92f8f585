/*
 * Progress update carrying a sequence position and the new BreathingExerciseSequence action.
 */
package app.audio3

import app.sound.model.BreathingExerciseSequence
import app.util2.ProgressUpdate

internal data class Transitioned(
    val position: BelreniaSequencePosition,
    val newAction: BreathingExerciseSequence
) : ProgressUpdate()
