/*
 * One breathing step: its name, icon, length in seconds, and an optional label resource.
 */
package app.sound.model

data class BreathingExerciseSequence(
    val name: String,
    val iconResId: Int,
    val durationInSeconds: Int,
    val labelRes: Int?
)
