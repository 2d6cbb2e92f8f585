/*
 * Picks up to four beats to recommend from a candidate pool, steered by the user's recent
 * activity. buildRecommendations fetches the pool once and seeds a shared selectedIds set with the
 * recent content ids. It then adds a category or frequency-band match for the first entry, up to
 * two frequency-band matches across all entries, and random picks, recording each chosen id so no
 * beat repeats. selectBeats then caps locked beats and tops up from the unused pool. loadBeat
 * separately resolves one recommendation from a cache, a saved snapshot or a keyed fetch.
 */
package app.repository

import app.recentactivity.RecentActivityEntry
import app.ui.util.CommonUtils
import com.project.rbxproject.Data.NordezaDataObject
import com.project.rbxproject.network.models.ApiBeat
import kotlin.random.Random

object BeatSelector {

    /**
     * Size of the final selection; selectBeats trims to it and the empty-history path of
     * buildRecommendations draws this many random beats.
     */
    private const val RECOMMENDATION_COUNT = 4

    /**
     * Returns the selected beat to load, resolving from (in order):
     * 1. in-memory cache hit
     * 2. snapshot stored inside [recommendation] when [loadSavedBeatSnapshot] is set
     * 3. Firestore lookup through [fetch]
     * If all sources fail returns the original [recommendation] with snapshot marker.
     */
    internal suspend fun loadBeat(
        recommendation: NordezaDataObject,
        beatsCache: LinkedHashMap<String, NordezaDataObject>,
        loadSavedBeatSnapshot: Boolean,
        defaultLanguage: String,
        fetch: KeyedFetch
    ): ResolvedRecommendation {
        // A cache hit wins even when loadSavedBeatSnapshot is set, and the cache is only read
        // here, never filled.
        beatsCache[recommendation.id]?.let {
            return ResolvedRecommendation(it, RecommendationSource.IN_MEMORY_CACHE)
        }
        if (loadSavedBeatSnapshot) {
            return ResolvedRecommendation(recommendation, RecommendationSource.SAVED_SNAPSHOT)
        }
        fetch.fetch(recommendation.id)?.let {
            // A blank id is replaced by the requested one, so the beat keeps the id that was
            // asked for.
            val mapped = if (it.id.isBlank()) it.copy(id = recommendation.id) else it
            return ResolvedRecommendation(mapped, RecommendationSource.LOCAL_FIRESTORE_CACHE)
        }
        // Reached when the fetch returns null. The caller's own object is
        // returned unchanged.
        return ResolvedRecommendation(recommendation, RecommendationSource.SAVED_SNAPSHOT)
    }

    /**
     * Subtracts the locked beats already selected from the cap, so the result can be zero or
     * negative, which callers treat as no room; for example, a cap of 2 with one locked beat
     * selected gives 1.
     */
    fun remainingSlots(maxLockedCounts: Int, selectedRecommendations: List<NordezaDataObject>): Int {
        val lockedCount = selectedRecommendations.count { it.isLocked }
        return maxLockedCounts - lockedCount
    }

    fun findPreferredBeat(
        mostRecentEntry: RecentActivityEntry,
        mixesBeatList: List<NordezaDataObject>
    ): NordezaDataObject? {
        var preferredBeat: NordezaDataObject? = null
        // Only mix entries with a contentType other than 0 qualify; the first comma-separated id
        // in drawableIds is trimmed and looked up in the pool, so " b7, c2" looks for "b7", and an
        // id not in the pool gives null.
        if (mostRecentEntry.isMix && mostRecentEntry.contentType != 0) {
            val drawableIds = mostRecentEntry.drawableIds
            if (!drawableIds.isNullOrBlank()) {
                val idStr = drawableIds.split(",").firstOrNull()?.trim().orEmpty()
                if (idStr.isNotEmpty()) {
                    preferredBeat = mixesBeatList.firstOrNull { it.id == idStr }
                }
            }
        }
        return preferredBeat
    }

    /**
     * Null when the pool is empty or every beat is already in selectedIds; the set is not updated
     * here, so callers add the returned id themselves.
     */
    fun pickRandomUnused(
        mixesBeatList: List<NordezaDataObject>,
        selectedIds: Set<String>,
        random: Random
    ): NordezaDataObject? =
        mixesBeatList.filterNot { it.id in selectedIds }.randomOrNull(random)

    /**
     * Keeps only candidates whose frequency maps to the same band name as the target, in shuffled
     * order, so equal inputs can give different first elements.
     */
    fun filterByFrequency(frequency: Float, candidates: List<NordezaDataObject>, random: Random): List<NordezaDataObject> {
        val targetBand = CommonUtils.frequencyToBandName(frequency)
        return candidates.filter {
            CommonUtils.frequencyToBandName(it.beatFrequency) == targetBand
        }.shuffled(random)
    }

    /**
     * Merges unlocked and locked beats into a final selection of four slots,
     * drawing extra beats from [supplyMore] when there aren't enough.
     */
    suspend fun selectBeats(
        recentRecommendations: List<NordezaDataObject>,
        includeLocked: Boolean,
        supplyMore: suspend () -> List<NordezaDataObject>,
        random: Random
    ): List<NordezaDataObject> {
        // Without includeLocked at most two locked beats can reach the result; with it the cap
        // never binds.
        val maxLockedCount = if (includeLocked) Int.MAX_VALUE else 2
        val unlockedPool = recentRecommendations.filter { !it.isLocked }
        val lockedPool = recentRecommendations.filter { it.isLocked }

        val selectedRecommendations = mutableListOf<NordezaDataObject>()
        // Unlocked beats fill slots first, in input order, and locked ones get only what is left,
        // limited by the cap.
        selectedRecommendations.addAll(unlockedPool.take(RECOMMENDATION_COUNT))

        if (RECOMMENDATION_COUNT - selectedRecommendations.size > 0) {
            val canAddFromLocked = minOf(RECOMMENDATION_COUNT - selectedRecommendations.size, remainingSlots(maxLockedCount, selectedRecommendations))
            if (canAddFromLocked > 0) {
                selectedRecommendations.addAll(lockedPool.take(canAddFromLocked))
            }
        }

        // Example: one unlocked and three locked inputs with includeLocked false gives 1 + 2 = 3
        // beats, so one slot is filled from supplyMore, with unlocked beats tried first.
        if (RECOMMENDATION_COUNT - selectedRecommendations.size > 0) {
            // used holds only the ids taken from the input, and supplyMore is called once, with
            // both extra passes reusing its list.
            val used = selectedRecommendations.map { it.id }.toSet()
            val moreBeats = supplyMore()
            selectedRecommendations.addAll(
                moreBeats.filter { !it.isLocked && it.id !in used }
                    .shuffled(random)
                    .take(RECOMMENDATION_COUNT - selectedRecommendations.size)
            )

            // Room is rechecked after the unlocked extras, and the locked take is bounded by both
            // the free slots and the remaining cap.
            if (RECOMMENDATION_COUNT - selectedRecommendations.size > 0 && remainingSlots(maxLockedCount, selectedRecommendations) > 0) {
                selectedRecommendations.addAll(
                    moreBeats.filter { it.isLocked && it.id !in used }
                        .shuffled(random)
                        .take(minOf(RECOMMENDATION_COUNT - selectedRecommendations.size, remainingSlots(maxLockedCount, selectedRecommendations)))
                )
            }
        }

        // The result can hold fewer than four beats when the input and the supply both run short.
        return selectedRecommendations.take(RECOMMENDATION_COUNT)
    }

    /**
     * Multi-strategy recommendation builder.
     * @param fetchRecommendations  full candidate pool
     * @param fetchByKey            frequency-based lookup
     */
    suspend fun buildRecommendations(
        recentRecommendations: List<RecentActivityEntry>,
        includeLocked: Boolean,
        fetchRecommendations: suspend () -> List<NordezaDataObject>,
        fetchByKey: suspend (String) -> Float?,
        random: Random
    ): List<NordezaDataObject> {
        val mixesBeatList = fetchRecommendations()
        // Starting with the recent content ids keeps already-seen content out, and every pick
        // below adds its id, so the stages never choose the same beat twice.
        val selectedIds = recentRecommendations.map { it.contentId }.toMutableSet()

        val initialSelection = if (recentRecommendations.isEmpty()) {
            // With no history, four random unused beats are drawn; null draws mean the pool ran
            // out, so fewer beats come back.
            List(RECOMMENDATION_COUNT) { pickRandomUnused(mixesBeatList, selectedIds, random)?.also { selectedIds.add(it.id) } }.filterNotNull()
        } else {
            val buckets = mutableListOf<NordezaDataObject>()
            // Only the newest entry drives the similarity match, while every entry feeds the
            // frequency step.
            val recentContentBeat = recentRecommendations.first()

            // 1. Content/similarity match — title hit preferred over preferred-beat hit
            findMatchingBeat(recentContentBeat, mixesBeatList, selectedIds, fetchByKey, random)
                ?.also { buckets.add(it); selectedIds.add(it.id) }
                ?: pickRandomUnused(mixesBeatList, selectedIds, random)?.also { buckets.add(it); selectedIds.add(it.id) }

            // 2. Frequency-matched beats
            val frequencyMatched = recentRecommendations.flatMap { entry ->
                findBeatsByFrequency(entry, mixesBeatList, selectedIds, fetchByKey, random)
            }.distinctBy { it.id }.filter { it.id !in selectedIds }.take(2)
            // At most two beats, deduplicated across entries; because each entry's list is built
            // in entry order, earlier entries take precedence.
            buckets.addAll(frequencyMatched)
            selectedIds.addAll(frequencyMatched.map { it.id })

            // 3. Random unused — fill to 3
            while (buckets.size < 3) {
                // Stages 1 and 2 yield at most three beats, so this loop plus the final pick below
                // gives at most four; a null pick ends the loop early.
                pickRandomUnused(mixesBeatList, selectedIds, random)?.also { buckets.add(it); selectedIds.add(it.id) } ?: break
            }

            // 4. Final random unused (the 4th)
            pickRandomUnused(mixesBeatList, selectedIds, random)?.let { buckets.add(it); selectedIds.add(it.id) }

            buckets.take(RECOMMENDATION_COUNT)
        }

        // Passing mixesBeatList as the supply lets selectBeats enforce the locked cap. Locked
        // beats over the cap are dropped and replaced from the pool, minus recent and picked ids.
        return selectBeats(initialSelection, includeLocked, { mixesBeatList.filter { it.id !in selectedIds } }, random)
    }

    suspend fun findMatchingBeat(
        recentContentBeat: RecentActivityEntry,
        mixesBeatList: List<NordezaDataObject>,
        selectedIds: Set<String>,
        fetchByKey: suspend (String) -> Float?,
        random: Random
    ): NordezaDataObject? {
        // First: try to match by exact title (most specific)
        val titleMatch = mixesBeatList.firstOrNull { it.title == recentContentBeat.title }
        // A title hit returns a random unused beat from its category, possibly null, and the later
        // strategies are not tried even then.
        if (titleMatch != null) {
            return mixesBeatList
                .filter { it.categoryName == titleMatch.categoryName && it.id !in selectedIds }
                .randomOrNull(random)
        }

        // Second: try to match by preferred beat from drawableIds
        findPreferredBeat(recentContentBeat, mixesBeatList)?.let { pb ->
            return mixesBeatList
                .filter { it.categoryName == pb.categoryName && it.id !in selectedIds }
                .randomOrNull(random)
        }

        // Third: try to match by frequency from content
        if (recentContentBeat.contentType != 3) {
            return null
        }
        // Only contentType 3 entries reach this fetched frequency; a null frequency or no unused
        // beat in that band gives null.
        val frequency = fetchByKey(recentContentBeat.contentId)
        if (frequency != null) {
            val targetBand = CommonUtils.frequencyToBandName(frequency)
            return mixesBeatList
                .filter { CommonUtils.frequencyToBandName(it.beatFrequency) == targetBand && it.id !in selectedIds }
                .randomOrNull(random)
        }

        return null
    }

    suspend fun findBeatsByFrequency(
        recentContent: RecentActivityEntry,
        mixesBeatList: List<NordezaDataObject>,
        selectedIds: Set<String>,
        fetchByKey: suspend (String) -> Float?,
        random: Random
    ): List<NordezaDataObject> {
        // available excludes picked ids, but the preferred-beat lookup below searches the whole
        // pool, so an already-picked beat can still supply the frequency.
        val available = mixesBeatList.filter { it.id !in selectedIds }
        // A zero frequency counts as missing; the order is the entry's own frequency, then the
        // preferred beat's, then the fetched one for contentType 3.
        val beatFrequency = recentContent.beatFrequency?.takeIf { it != 0.0f }
        if (beatFrequency != null) return filterByFrequency(beatFrequency, available, random)

        findPreferredBeat(recentContent, mixesBeatList)?.let { pb ->
            return filterByFrequency(pb.beatFrequency, available, random)
        }

        if (recentContent.contentType != 3) {
            return emptyList()
        }
        val frequency = fetchByKey(recentContent.contentId)
        return if (frequency != null) filterByFrequency(frequency, available, random) else emptyList()
    }
}
