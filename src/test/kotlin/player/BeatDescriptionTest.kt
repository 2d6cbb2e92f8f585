package player

import com.project.rbxproject.premium.MyApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 6: the player sheet shows the playing beat's long description, fetched when the cached list lacks it. */
@RunWith(RobolectricTestRunner::class)
class BeatDescriptionTest {
    @Test
    fun thePlayerShowsTheBeatsLongDescriptionFromTheStore() {
        val (activity, _) = playAlphaCalmFromStart()
        // With the cached list empty, the text comes through the fetch from the store.
        val repository = (activity.application as MyApplication).firestoreNordezaRepository
        repository.recommendationsState.value = emptyList()
        val sheet = activity.openPlayer()
        assertTrue(repository.recommendationsState.value.none { it.id == "beat_relax_1" })
        assertEquals(
            "Alpha Calm plays a 10 Hz difference between the ears over a 210 Hz carrier tone.",
            sheet.binding!!.titleText.text.toString(),
        )
    }
}
