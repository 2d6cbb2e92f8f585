/*
 * Checks MixPlaybackCoordinator's toggling and hashing without Android. playMix returns true when
 * it starts a mix. It returns false when the hash passed in equals the one playing, and in that
 * case it resets the state to DefaultState. promoteToCurrentMix turns the playing mix into a
 * CurrentMix with a playbackHash. That hash is equal for the same sounds given in a different
 * order.
 */
package audio

import app.audio3.CurrentMix
import app.audio3.DefaultState
import app.audio3.MixComponents
import app.audio3.MixPlaybackCoordinator
import app.audio3.PlayingMix
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class MixPlaybackCoordinatorTest {
    /**
     * The beat name is "beat" and the second argument is 7 in every mix. Each ambient name maps to
     * its volume: the name list keeps the order given, while map equality does not depend on it.
     */
    private fun components(vararg ambients: Pair<String, Float>) =
        MixComponents("beat", 7, ambients.map { it.first }, ambients.toMap())

    /**
     * The state is the last value in stateView's replay cache, so the cache must already hold a
     * value when this is called.
     */
    private fun MixPlaybackCoordinator.state() = stateView.replayCache.last()

    @Test
    fun playingTheSameMixAgainStopsIt() {
        val coordinator = MixPlaybackCoordinator()
        assertTrue(coordinator.playMix("m1", 42, true, "Calm", components("rain" to 50f)))
        assertTrue(coordinator.isPlayingMix())
        // Only the hash decides: another id with the same hash is the same mix.
        assertFalse(coordinator.playMix("other", 42, false, "Calm", components()))
        assertSame(DefaultState.INSTANCE, coordinator.state())
    }

    @Test
    fun aModifiedMixGetsAHashThatIgnoresTheOrderOfItsSounds() {
        val first = MixPlaybackCoordinator()
        first.playMix("m1", 1, true, "A", components("rain" to 50f, "fire" to 20f))
        // promoteToCurrentMix is called on the companion, with the coordinator passed as the
        // argument.
        MixPlaybackCoordinator.promoteToCurrentMix(first)
        val second = MixPlaybackCoordinator()
        second.playMix("m2", 2, true, "B", components("fire" to 20f, "rain" to 50f))
        MixPlaybackCoordinator.promoteToCurrentMix(second)

        val a = first.state() as CurrentMix
        val b = second.state() as CurrentMix
        assertEquals("m1", a.originalMixId)
        assertEquals(a.playbackHash, b.playbackHash)
        // After promotion, the coordinator no longer reports a playing mix.
        assertFalse(first.isPlayingMix())
        // Playing the modified mix's hash again toggles it off as well.
        assertFalse(first.playMix("x", a.playbackHash, false, "A", a.components))
        assertTrue(first.state() is DefaultState)
        // Toggling the first coordinator leaves the second one out of the PlayingMix state.
        assertTrue(second.state() !is PlayingMix)
    }
}
