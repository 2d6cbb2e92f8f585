/*
 * Maps each breathing type to a fixed list of phase steps and hands that list out on request. Each
 * step carries a label, a drawable, an integer and a string resource. Nothing is computed at
 * runtime, and repeated calls for one type return the same list instance held in the map.
 */
package app.belrenia

import app.sound.model.BreathingExerciseSequence
import app.sound.model.BelreniaType
import com.project.rbxproject.R

/** Hard-coded session sequences keyed by belrenia type. */
internal object BelreniaPresets {

    /**
     * A BelreniaType with no entry here makes getPresets throw. BOX uses the same value, 4, for
     * all four steps. RELAX has three steps with 4, 7 and 8. The other types alternate two phases
     * twice; for example, SEVEN_ELEVEN gives 7, 11, 7, 11 and COHERENT gives 6 for all four.
     */
    private val presetsByType: Map<BelreniaType, List<BreathingExerciseSequence>> = mapOf(
        BelreniaType.BOX to listOf(
            BreathingExerciseSequence("Inhale", R.drawable.inhale, 4, R.string.inhaling),
            BreathingExerciseSequence("Hold", R.drawable.hold, 4, R.string.holding),
            BreathingExerciseSequence("Exhale", R.drawable.exhale, 4, R.string.exhaling),
            BreathingExerciseSequence("Hold", R.drawable.hold, 4, R.string.holding),
        ),
        BelreniaType.RELAX to listOf(
            BreathingExerciseSequence("Inhale", R.drawable.inhale, 4, R.string.inhaling),
            BreathingExerciseSequence("Exhale", R.drawable.exhale, 7, R.string.exhaling),
            BreathingExerciseSequence("Hold", R.drawable.hold, 8, R.string.holding),
        ),
        BelreniaType.CO2 to listOf(
            BreathingExerciseSequence("Inhale", R.drawable.inhale, 3, R.string.inhaling),
            BreathingExerciseSequence("Exhale", R.drawable.exhale, 9, R.string.exhaling),
            BreathingExerciseSequence("Inhale", R.drawable.inhale, 3, R.string.inhaling),
            BreathingExerciseSequence("Exhale", R.drawable.exhale, 9, R.string.exhaling),
        ),
        BelreniaType.ANCHOR to listOf(
            BreathingExerciseSequence("Inhale", R.drawable.inhale, 3, R.string.inhaling),
            BreathingExerciseSequence("Exhale", R.drawable.exhale, 6, R.string.exhaling),
            BreathingExerciseSequence("Inhale", R.drawable.inhale, 3, R.string.inhaling),
            BreathingExerciseSequence("Exhale", R.drawable.exhale, 6, R.string.exhaling),
        ),
        BelreniaType.SEVEN_ELEVEN to listOf(
            BreathingExerciseSequence("Inhale", R.drawable.inhale, 7, R.string.inhaling),
            BreathingExerciseSequence("Exhale", R.drawable.exhale, 11, R.string.exhaling),
            BreathingExerciseSequence("Inhale", R.drawable.inhale, 7, R.string.inhaling),
            BreathingExerciseSequence("Exhale", R.drawable.exhale, 11, R.string.exhaling),
        ),
        BelreniaType.COHERENT to listOf(
            BreathingExerciseSequence("Inhale", R.drawable.inhale, 6, R.string.inhaling),
            BreathingExerciseSequence("Exhale", R.drawable.exhale, 6, R.string.exhaling),
            BreathingExerciseSequence("Inhale", R.drawable.inhale, 6, R.string.inhaling),
            BreathingExerciseSequence("Exhale", R.drawable.exhale, 6, R.string.exhaling),
        ),
    )

    /**
     * getValue throws NoSuchElementException for a missing key instead of returning null. Callers
     * therefore get a non-null list without a check, but they must only pass types that have an
     * entry in the map.
     */
    fun getPresets(type: BelreniaType): List<BreathingExerciseSequence> =
        presetsByType.getValue(type)
}
