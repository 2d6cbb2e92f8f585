package mixselector

import app.analytics.ToneType
import app.home.model.MixGoal
import app.home.model.MixSelector
import app.sound.model.MixWithComponents
import com.project.rbxproject.Data.NordezaDataObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The home mix pick: locked cards for free users and the goal filter. */
class MixPickTest {
    private fun mix(id: String, category: String, locked: Boolean, beatId: String = "b_$id") = MixWithComponents(
        id, id, null, null,
        NordezaDataObject(beatId, "", null, 200f, 6f, beatId, "Beats", false, false),
        50, ArrayList(), category, false, 0, 0, ToneType.BINAURAL_BEAT, locked,
    )

    private val mixes = listOf(
        mix("s1", "Sleep", false), mix("s2", "Sleep", false), mix("s3", "Sleep", false),
        mix("l1", "Sleep", true), mix("l2", "Sleep", true), mix("l3", "Sleep", true),
        mix("f1", "Focus", false), mix("f2", "Focus", false),
    )

    private fun pick(isPro: Boolean, goal: MixGoal = MixGoal.SLEEP, from: List<MixWithComponents> = mixes) =
        MixSelector.buildSelection(goal, from, isPro, "install", 19_000L * 86_400_000L, null, emptySet(), emptyList())

    /** A free user gets four cards: two open ones first, then at most two locked ones; the pick is saved for the day. */
    @Test
    fun freeUserGetsTwoLockedCardsLast() {
        val picked = pick(isPro = false)
        assertEquals(4, picked.mixes.size)
        assertEquals(listOf(false, false, true, true), picked.mixes.map { it.isLocked })
        assertTrue(picked.mixes.all { it.categoryName == "Sleep" })
        assertEquals(picked.mixes.map { it.id }, picked.pickToSave!!.mixIds)
        val again = MixSelector.buildSelection(
            MixGoal.SLEEP, mixes, false, "other", 19_000L * 86_400_000L + 1000, picked.pickToSave, emptySet(), emptyList(),
        )
        assertEquals(picked.mixes, again.mixes)
    }

    /** The stress goal takes Relax mixes and the stress preset beats, and leaves the rest after them. */
    @Test
    fun stressGoalKeepsRelaxAndPresetBeats() {
        val pool = listOf(
            mix("r1", "Relax", false), mix("c1", "Focus", false, beatId = "calm_beat"),
            mix("f1", "Focus", false), mix("f2", "Focus", false), mix("f3", "Focus", false),
        )
        val picked = pick(isPro = true, goal = MixGoal.STRESS, from = pool)
        assertEquals(listOf("r1", "c1"), picked.mixes.take(2).map { it.id })
        assertTrue(MixSelector.matchesGoal(pool[1], MixGoal.STRESS))
        assertFalse(MixSelector.matchesGoal(pool[2], MixGoal.STRESS))
    }
}
