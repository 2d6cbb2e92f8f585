/*
 * Turns recent-activity entries into CountryCandidates, one per entry and in the same order, each
 * pairing the entry's content id with a layer filter and an optional beat frequency. Mix entries
 * look up their mix by id and fall back to a brainwave object named by the first recorded drawable
 * id. Content type 3 resolves a beat through the suspend resolver, and type 1 looks up a brainwave
 * object. Anything unmatched gets AnyFilter, and a zero frequency counts as absent.
 */
package app.home.model

import app.recentactivity.RecentActivityEntry
import app.sound.model.MixWithComponents
import app.viewmodel.ResolveStringCoroutine
import com.project.rbxproject.Data.NordezaDataObject

object NordezaLayerMapper {
        suspend fun buildLayers(
            entries: List<RecentActivityEntry>,
            mixes: List<MixWithComponents>,
            brainwaves: List<NordezaDataObject>,
            resolve: ResolveStringCoroutine,
        ): List<CountryCandidates> {
            // When ids repeat, associateBy keeps the last mix or nordeza.
            val mixById = mixes.associateBy { it.mixId }
            val nordezaById = brainwaves.associateBy { it.id }
            return entries.map { entry ->
                when {
                    entry.isMix -> {
                        val mix = mixById[entry.contentId]
                        if (mix != null) {
                            // A null or blank category means no filter; mixes map their category
                            // through BedCategoryMapper.
                            val layer = if (mix.categoryName.isNullOrBlank()) AnyFilter.instance else BedCategoryMapper.mapper(mix.categoryName)
                            // The beat comes from the mix's own beat, and a missing or zero
                            // frequency becomes null.
                            CountryCandidates(entry.contentId, layer, mix.beat?.beatFrequency.nonZeroOrNull())
                        } else {
                            // Mix not found: fall back to the first recorded component id.
                            val id = entry.drawableIds?.split(",")?.firstOrNull()?.trim().orEmpty()
                            val nordeza = nordezaById[id]
                            // When neither the mix nor the object is found, the entry keeps no
                            // filter and only its own non-zero frequency.
                            if (nordeza == null) CountryCandidates(entry.contentId, AnyFilter.instance, entry.beatFrequency.nonZeroOrNull())
                            else CountryCandidates(entry.contentId, if (nordeza.categoryName.isNullOrBlank()) AnyFilter.instance else LayerFromStringFactory.layerFactory(nordeza.categoryName), nordeza.beatFrequency.nonZeroOrNull())
                        }
                    }

                    entry.contentType == 3 -> {
                        // The resolver is awaited inside map, so entries of this type resolve one
                        // after another.
                        val beat = resolve(entry.contentId)
                        // The resolved value is also the layer. For example, with an entry
                        // frequency of 0f and a resolved 4.5, the layer is FloatLayerSound(4.5)
                        // and the beat is 4.5. A non-zero entry frequency would win as the beat.
                        CountryCandidates(
                            entry.contentId,
                            beat?.let(::FloatLayerSound) ?: AnyFilter.instance,
                            entry.beatFrequency.nonZeroOrNull() ?: beat,
                        )
                    }

                    entry.contentType == 1 -> {
                        val nordeza = nordezaById[entry.contentId]
                        // Type-1 categories go through CategoryMapper rather than the
                        // BedCategoryMapper used for mixes.
                        if (nordeza == null) CountryCandidates(entry.contentId, AnyFilter.instance, entry.beatFrequency.nonZeroOrNull())
                        else CountryCandidates(entry.contentId, if (nordeza.categoryName.isNullOrBlank()) AnyFilter.instance else CategoryMapper.mapper(
                                    nordeza.categoryName), nordeza.beatFrequency.nonZeroOrNull())
                    }
                    else -> CountryCandidates(entry.contentId, AnyFilter.instance, entry.beatFrequency.nonZeroOrNull())
                }
            }
        }

        /**
         * Only exactly 0f is dropped, so null and 0f both give null while negative values pass
         * through.
         */
        private fun Float?.nonZeroOrNull(): Float? = this?.takeIf { it != 0f }
}
