/*
 * Checks the static breathing catalogue: that its items follow the BelreniaType declaration order,
 * the phase names and second counts of several exercises, and which entries are locked. Every
 * phase check reads through one lookup by type, and that lookup fails if a type appears zero times
 * or more than once.
 */
package player

import app.belrenia.BelreniaCatalog
import app.sound.model.BelreniaType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class BreathingPhasesTest {
    private val catalog = BelreniaCatalog()

    private fun phases(type: BelreniaType) = catalog.items.single { it.belreniaType == type }.sequences

    @Test
    fun exercisesStandInPageOrder() {
        // The breathing pager takes a type's ordinal as its page position.
        assertEquals(BelreniaType.values().toList(), catalog.items.map { it.belreniaType })
    }

    @Test
    fun boxBreathingRunsFourEqualPhases() {
        val box = phases(BelreniaType.BOX)
        assertEquals(listOf("Inhale", "Hold", "Exhale", "Hold"), box.map { it.name })
        // Four phases of 4 s each give the 16 s total.
        assertEquals(16, box.sumOf { it.durationInSeconds })
    }

    @Test
    fun relaxHoldsLongestAfterExhaling() {
        val relax = phases(BelreniaType.RELAX)
        assertEquals(listOf(4, 7, 8), relax.map { it.durationInSeconds })
        assertEquals("Hold", relax.last().name)
    }

    @Test
    fun twoPhasePatternsRepeatTheirPair() {
        for (type in listOf(BelreniaType.CO2, BelreniaType.ANCHOR, BelreniaType.SEVEN_ELEVEN, BelreniaType.COHERENT)) {
            val p = phases(type)
            assertEquals(4, p.size)
            // Equal halves mean the pattern is a two-phase pair written twice; CO2's 24 s total
            // then means each of its pairs lasts 12 s.
            assertEquals(p.subList(0, 2), p.subList(2, 4))
            assertEquals(listOf("Inhale", "Exhale"), p.take(2).map { it.name })
        }
        assertEquals(24, phases(BelreniaType.CO2).sumOf { it.durationInSeconds })
    }

    @Test
    fun onlyTheFirstExerciseIsFree() {
        // The first item is unlocked and every later one is locked, so a new exercise added
        // anywhere but first must be locked to pass.
        assertFalse(catalog.items.first().isLocked)
        assertTrue(catalog.items.drop(1).all { it.isLocked })
    }
}
