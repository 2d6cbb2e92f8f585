package app.home.model

import app.recentactivity.RecentActivityEntry
import app.sound.model.MixWithComponents
import com.project.rbxproject.Data.NordezaDataObject

/** Turns recent plays into the inputs of the home mix pick. */
object RecentActivityMixMatcher {
    /**
     * One candidate per entry, newest first: a played mix asks for mixes of its category, a played
     * beat for mixes whose beat is in its band (or of its category when its frequency is unknown).
     * A mix that no longer resolves is skipped.
     */
    suspend fun match(
        entries: List<RecentActivityEntry>,
        mixes: List<MixWithComponents>,
        beats: List<NordezaDataObject>,
        resolveMix: suspend (RecentActivityEntry) -> MixWithComponents?,
    ): List<CountryCandidates> = entries.mapNotNull { entry ->
        if (entry.isMix) {
            val mix = mixes.firstOrNull { it.id == entry.contentId } ?: resolveMix(entry)
            mix?.let { CountryCandidates(it.id, SameMixCategory(it.categoryName), it.beat?.beatFrequency) }
        } else {
            val beat = beats.firstOrNull { it.id == entry.contentId }
            val hz = entry.beatFrequency ?: beat?.beatFrequency
            val band = when {
                hz != null -> SameBand(hz)
                beat != null -> SameBeatCategory(beat.categoryName)
                else -> AnyFilter
            }
            CountryCandidates(entry.contentId, band, hz)
        }
    }
}
