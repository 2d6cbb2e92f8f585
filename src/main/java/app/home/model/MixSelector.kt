/*
 * Chooses up to four mix cards for a home-screen goal and keeps them the same for one install over
 * a day. buildSelection takes the mixes that have a beat and first tries to reuse a saved pick
 * through restoreSavedPick. Otherwise it shuffles the pool with a seed built from the day and the
 * install, and then orders the mixes either around recent plays or around the goal. For non-pro
 * users it limits locked or pending mixes and moves them to the end. The returned Pick carries a
 * SavedPick that the caller passes back in later calls, unless the result must be rebuilt next
 * time.
 */
package app.home.model

import app.premium.MappingFunction
import app.sound.model.MixWithComponents
import app.ui.util.CommonUtils
import com.revenuecat.purchases.VerificationResult
import java.util.Locale
import java.util.Random

/**
 * Holds no state of its own; everything the selection depends on arrives through parameters.
 */
object MixSelector : MixCountUpdate {

    /**
     * Returns the cards together with the SavedPick to store, or null for the cache when the
     * result should not be reused.
     */
    internal fun buildSelection(
        goal: MixGoal,
        mixes: List<MixWithComponents>,
        isPro: Boolean,
        installSeed: String,
        nowMs: Long,
        savedPick: SavedPick?,
        featuredMixIds: Set<String>,
        recentPlays: List<CountryCandidates>,
    ): Pick {
        // Only mixes with a beat can occupy a card; duplicate ids are dropped.
        val pool = ArrayList<MixWithComponents>(
            mixes
                .filter { it.beat != null }
                .distinctBy { it.id }
        )
        // An empty pool yields no cards and no cache, so nothing is saved.
        if (pool.isEmpty()) return Pick(emptyList(), null)

        // For example, a pool of 3 gives 3 cards, and a pool of 10 gives 4.
        val cardCount = minOf(MAX_GOAL_CARDS, pool.size)

        // The saved pick is checked before the non-pro gate below, so a still-valid pick is
        // returned even when that gate would yield nothing.
        val recentSelection = restoreSavedPick(savedPick, goal, pool, isPro, nowMs, cardCount)
        if (recentSelection != null) {
            return Pick(recentSelection, savedPick)
        }

        // Non-pro users get no cards when every mix is locked or pending and at least one of them
        // is unlocked but pending.
        if (
            !isPro &&
            pool.all { isNovaFeatured(it) } &&
            pool.any { it.isUnpaidPopular() }
        ) {
            return Pick(emptyList(), null)
        }

        // The shuffle is stable for one install on one day.
        val epochDay = Math.floorDiv(nowMs, ONE_DAY_MS)
        // The same install on the same epoch day always gets the same seed. floorDiv rounds times
        // before the epoch downward, so for example nowMs 172_800_000 gives day 2.
        val daySeed = (epochDay xor (installSeed.hashCode().toLong() shl 16))
        // Sorting before the shuffle gives it a fixed starting order, so the seed alone decides
        // the result for a given pool.
        val popularPool = ArrayList(
            pool.sortedWith(SortComparator(1))
        )
        val random = Random(daySeed)
        // Fisher–Yates shuffle: each position i swaps with a random j in 0..i.
        for (i in popularPool.lastIndex downTo 1) {
            val j = random.nextInt(i + 1)
            val tmp = popularPool[i]
            popularPool[i] = popularPool[j]
            popularPool[j] = tmp
        }

        val selection: List<MixWithComponents>
        val isFromRecentActivity: Boolean
        if (recentPlays.isNotEmpty()) {
            isFromRecentActivity = true
            // primaryRow is the shuffled pool with featured ids moved to the back.
            val primaryRow = popularPool.splitByIds(
                ids = featuredMixIds,
            )

            // Mixes the user already played are kept out of the first picks and come back only in
            // the last fill pass.
            val interacted = recentPlays
                .map { it.mixId }
                .toSet()

            val cards = ArrayList<MixWithComponents>()
            run {
                // Only the first recent play chooses the lead card. Under AnyFilter, or any
                // unmatched band type, the lead card is simply the first mix that is still unused.
                val rows = recentPlays.first()

                val preferred = primaryRow
                    .excludeIds(
                        excludedIds = interacted,
                        cards = cards,
                    )
                    .firstOrNull { row ->
                        when (val band = rows.band) {
                            AnyFilter -> false
                            is SameBand -> mixMatchesBeatHz(
                                mix = row,
                                beatHz = band.beatHz,
                            )
                            is SameBeatCategory -> row.beat?.categoryName == band.beatCategory
                            is SameMixCategory -> row.categoryName == band.mixCategory
                            else -> false
                        }
                    }
                    ?: primaryRow.excludeIds(
                        excludedIds = interacted,
                        cards = cards,
                    ).firstOrNull()

                if (preferred != null) cards += preferred
            }

            // cards does not change inside this loop, so remaining is the same list on every pass.
            // The only thing that varies is which band each recent play matches.
            val candidatesByHz = ArrayList<MixWithComponents>()
            for (seedHz in recentPlays) {
                val remaining = primaryRow.excludeIds(
                    excludedIds = interacted,
                    cards = cards,
                )
                val sameHz = ArrayList<MixWithComponents>()
                for (mix in remaining) {
                    if (mixMatchesBeatHz(mix, seedHz.beatHz)) sameHz += mix
                }
                candidatesByHz.addAll(sameHz)
            }

            // A mix that matches several recent plays is kept once, at its first position.
            val appended = HashSet<String>()
            val uniqueCandidates = ArrayList<MixWithComponents>()
            for (item in candidatesByHz) {
                if (appended.add(item.id)) uniqueCandidates += item
            }
            // At most two band matches follow the lead card.
            cards.addAll(uniqueCandidates.take(2))

            // This pads to three cards with unused mixes, then one more is added below, so
            // topCards never exceeds four.
            while (cards.size < 3) {
                val next = primaryRow.excludeIds(
                    excludedIds = interacted,
                    cards = cards,
                ).firstOrNull() ?: break
                cards += next
            }

            primaryRow.excludeIds(
                excludedIds = interacted,
                cards = cards,
            ).firstOrNull()?.let(cards::add)
            val topCards = cards.take(MAX_GOAL_CARDS)

            // Non-pro users get at most two locked or pending mixes across the three capped
            // passes; pro users have no cap.
            val beforeLocked = if (isPro) Int.MAX_VALUE else 2
            val filled = ArrayList<MixWithComponents>()
            // The passes run in priority order: the chosen cards, then unplayed mixes, then played
            // mixes. Each pass adds its unlocked mixes before its locked ones.
            fillMixes(
                maxCount = cardCount,
                cards = filled,
                beforeLocked = beforeLocked,
                selected = topCards,
            )

            fillMixes(
                maxCount = cardCount,
                cards = filled,
                beforeLocked = beforeLocked,
                selected = primaryRow.filter { it.id !in interacted },
            )

            fillMixes(
                maxCount = cardCount,
                cards = filled,
                beforeLocked = beforeLocked,
                selected = primaryRow.filter { it.id in interacted },
            )
            // This top-up does not apply the cap. For example, in a non-pro pool of four locked
            // mixes, the passes add 2 and this line adds the other 2.
            filled.appendUnique(primaryRow, cardCount - filled.size)
            // Moves locked or pending mixes behind the regular ones.
            selection = filled.sortDoshChest()
        } else {
            isFromRecentActivity = false
            // Goal-tagged mixes whose category name equals the goal come first, then the other
            // tagged mixes. Featured mixes go last within each group.
            val goalMixes = run {
                val tagged = popularPool.filter { matchesGoal(it, goal) }
                val mainCategory = tagged.filter { it.matchesGoalName(goal) }
                val popularLock = tagged.filter { !it.matchesGoalName(goal) }
                ArrayList<MixWithComponents>().apply {
                    addAll(mainCategory.splitByIds(featuredMixIds))
                    addAll(popularLock.splitByIds(featuredMixIds))
                }
            }

            val otherMixes = popularPool
                .filter { !matchesGoal(it, goal) }
                .splitByIds(featuredMixIds)

            if (isPro) {
                selection = (goalMixes + otherMixes)
                    .take(cardCount)
            } else {
                val ordered = goalMixes + otherMixes

                // anchorMixes, helpfulMixes and unpaidMixes do not overlap, so the guaranteed list
                // has no repeated ids.
                val anchorMixes = ordered.filter { !isNovaFeatured(it) }
                val helpfulMixes = ordered.filter { it.isLocked }
                val unpaidMixes = ordered.filter { it.isUnpaidPopular() }
                val retentionPool = anchorMixes.drop(2) + unpaidMixes + helpfulMixes.drop(2)

                val anchorHead = anchorMixes.take(2)
                val helpfulHead = helpfulMixes.take(2)
                // Up to two regular mixes and two locked mixes are taken first, and the retention
                // pool fills the rest. For example, with 1 anchor, 3 locked and 1 unpaid mix at 4
                // cards, the result is anchor, locked, locked, then the first retention item,
                // which is the unpaid mix.
                val guaranteed = (
                    anchorHead +
                        helpfulHead +
                        retentionPool.take((cardCount - anchorHead.size - helpfulHead.size).coerceAtLeast(0))
                    ).take(cardCount)

                selection = guaranteed.sortDoshChest()
            }
        }

        // A non-pro selection that shows an unpaid pending mix is returned without a cache, so it
        // is rebuilt on the next call.
        val hasHiddenPopular = !isPro &&
            selection.any { it.isUnpaidPopular() }
        if (hasHiddenPopular) {
            return Pick(selection, null)
        }

        val cache = SavedPick(
            pickedAtMs = nowMs,
            goal = goal,
            mixIds = ArrayList(selection.map { mix -> mix.id }),
            filledForPro = isPro,
            fromRecentActivity = isFromRecentActivity,
        )
        return Pick(selection, cache)
    }

    /** Returns the saved cards when they are still valid for this day, goal and pool, else null. */
    internal fun restoreSavedPick(
        saved: SavedPick?,
        goal: MixGoal,
        pool: List<MixWithComponents>,
        isPro: Boolean,
        nowMs: Long,
        cardCount: Int,
    ): List<MixWithComponents>? {
        // A saved pick expires 24 hours after it was made, which is not the same as the
        // calendar-day boundary the shuffle uses. It is also dropped when the goal or the pro
        // status changes.
        if (
            saved == null ||
            nowMs - saved.pickedAtMs >= ONE_DAY_MS ||
            saved.goal != goal ||
            saved.filledForPro != isPro
        ) {
            return null
        }
        val ids = saved.mixIds
        // The saved pick must match the current card count and contain no repeated id.
        if (ids.size != cardCount || ids.toSet().size != ids.size) return null

        val poolById = pool.associateBy { it.id }
        // The return inside map leaves restoreSavedPick itself, so a single id that is missing
        // from the pool invalidates the whole pick.
        val resolved = ids.map { id -> poolById[id] ?: return null }

        if (!isPro) {
            val lockedPicked = resolved.count { it.isLocked }
            val unlockedInPool = pool.count { !it.isLocked }
            // Only isLocked counts here. More than two locked cards are allowed only when the pool
            // lacks unlocked ones; for example, 4 cards with 1 unlocked mix in the pool allows 3.
            if (lockedPicked > maxOf(2, cardCount - unlockedInPool)) return null

            // Picks built from recent activity skip the balance check below.
            if (!saved.fromRecentActivity) {
                if (resolved.any { it.isUnpaidPopular() }) return resolved

                val lockedInPool = pool.count { it.isLocked }
                val openInPool = pool.size - lockedInPool
                val lockedInPick = resolved.count { it.isLocked }
                val openInPick = resolved.size - lockedInPick
                // The pick needs at least two locked and two open cards, as far as the pool has
                // them. Pending but unlocked mixes count as open. For example, a pool with 1
                // locked and 9 open mixes requires at least 1 locked and 2 open cards.
                if (lockedInPick < minOf(2, lockedInPool) || openInPick < minOf(2, openInPool)) {
                    return null
                }
            }
        }
        return resolved
    }

    /**
     * The mix is unlocked but still has unresolved ambient sounds.
     */
    private fun MixWithComponents.isUnpaidPopular(): Boolean =
        !isLocked && unresolvedAmbientSoundCount > 0

    /**
     * Defines the locked-or-pending group that every cap and ordering in this file uses.
     */
    fun isNovaFeatured(mix: MixWithComponents): Boolean =
        mix.isLocked || mix.unresolvedAmbientSoundCount > 0

    fun matchesGoal(mix: MixWithComponents, goal: MixGoal): Boolean {
        // ANY matches every mix, even one without a beat.
        if (goal == MixGoal.ANY) return true
        val beat = mix.beat ?: return false
        val categoryName = mix.categoryName.trim()
        // Tags are trimmed and lowercased with Locale.ROOT so the comparison does not depend on
        // the device locale.
        val goals = beat.goals
            .map { it.trim().lowercase(Locale.ROOT) }
            .toSet()
        return when (goal) {
            MixGoal.SLEEP ->
                categoryName.equals("Sleep", ignoreCase = true) || "sleep" in goals
            MixGoal.STRESS ->
                categoryName.equals("Relax", ignoreCase = true) || "relax" in goals ||
                    BeatPresets.BEAT_PRESETS["stress"].orEmpty().contains(beat.id)
            MixGoal.MEDITATION ->
                categoryName.equals("Meditation", ignoreCase = true) || "meditate" in goals
            MixGoal.FOCUS ->
                categoryName.equals("Focus", ignoreCase = true) || "focus" in goals
            MixGoal.PAIN ->
                BeatPresets.BEAT_PRESETS["pain"].orEmpty().contains(beat.id) ||
                    ("heal" in goals && "body" in goals)
            MixGoal.ANY -> true
        }
    }

    /**
     * A null, blank or unknown name maps to ANY.
     */
    fun goalFromName(name: String?): MixGoal =
        when (name?.trim()?.lowercase(Locale.ROOT)) {
            "meditation" -> MixGoal.MEDITATION
            "stress" -> MixGoal.STRESS
            "pain" -> MixGoal.PAIN
            "focus" -> MixGoal.FOCUS
            "sleep" -> MixGoal.SLEEP
            else -> MixGoal.ANY
        }

    /**
     * Matches the identifier ignoring case and gives null when no entry matches.
     */
    fun labeledOptionOf(label: String?): MixCategory? =
        MixCategory.entries.firstOrNull { it.identifier.equals(label, ignoreCase = true) }

    /**
     * Requires an exact key match.
     */
    fun keyedOptionOf(key: String?): AnswerChoice? =
        AnswerChoice.entries.firstOrNull { it.key == key }

    /** Mixes that are neither locked nor pending come first, the rest after them. */
    private fun List<MixWithComponents>.sortDoshChest(): List<MixWithComponents> {
        // The two passes keep the original relative order within each group.
        val regular = ArrayList<MixWithComponents>()
        for (item in this) {
            if (!isNovaFeatured(item)) {
                regular += item
            }
        }
        val bundled = ArrayList<MixWithComponents>()
        for (item in this) {
            if (isNovaFeatured(item)) {
                bundled += item
            }
        }
        return regular + bundled
    }

    /**
     * Under ANY this returns false, so every tagged mix falls into the second group. PAIN compares
     * against Healing here.
     */
    private fun MixWithComponents.matchesGoalName(goal: MixGoal): Boolean { return when (goal) {
        MixGoal.SLEEP -> "Sleep"
        MixGoal.STRESS -> "Relax"
        MixGoal.MEDITATION -> "Meditation"
        MixGoal.FOCUS -> "Focus"
        MixGoal.PAIN -> "Healing"
        MixGoal.ANY -> return false
    }.equals(this.categoryName.trim(), ignoreCase = true) }

    private fun mixMatchesBeatHz(mix: MixWithComponents, beatHz: Float?): Boolean {
        val beat = mix.beat ?: return false
        val chanceHz = beat.beatFrequency
        // A null beatHz, or a frequency whose band name is empty, never matches, even when both
        // frequencies lie outside every named band.
        val band = CommonUtils.frequencyToBandName(beatHz ?: return false)
        if (band.isEmpty()) return false
        return CommonUtils.frequencyToBandName(chanceHz) == band
    }

    /**
     * Only nullness is checked: two empty lists still give the toast.
     */
    fun canShowErrorSheet(message: List<*>?, error: List<*>?): ErrorSheetType = when {
        message !== null && error !== null -> ErrorSheetType.ALL_DOWNLOADED_TOAST
        else -> ErrorSheetType.GENERIC_ERROR_SHEET
    }

    /** Appends up to [limit] of [candidates] whose ids are not in this list yet, in their order. */
    private fun ArrayList<MixWithComponents>.appendUnique(candidates: List<MixWithComponents>, limit: Int) {
        val newItems = ArrayList<MixWithComponents>()
        for (item in candidates) {
            // Ids are checked only against this list, so repeats inside candidates are not
            // collapsed; the callers pass lists built from the id-distinct pool.
            if (any { it.id == item.id }) continue
            newItems.add(item)
        }
        // A limit of zero or below adds nothing.
        addAll(newItems.take(limit.coerceAtLeast(0)))
    }

    /** Fills [cards] up to [maxCount], allowing at most [beforeLocked] locked or pending mixes. */
    private fun fillMixes(
        maxCount: Int,
        cards: ArrayList<MixWithComponents>,
        beforeLocked: Int,
        selected: List<MixWithComponents>,
    ) {
        val unlocked = ArrayList<MixWithComponents>()
        for (item in selected) {
            if (!isNovaFeatured(item)) unlocked += item
        }
        // Unlocked mixes may take every free slot.
        cards.appendUnique(unlocked, maxCount - cards.size)

        val locked = ArrayList<MixWithComponents>()
        for (item in selected) {
            if (isNovaFeatured(item)) locked += item
        }
        val remaining = maxCount - cards.size
        val alreadyLocked = cards.count { isNovaFeatured(it) }
        // For example, with maxCount 4, one locked card already placed, two slots free and
        // beforeLocked 2, only one more locked mix is added.
        cards.appendUnique(
            candidates = locked,
            limit = minOf(remaining, beforeLocked - alreadyLocked),
        )
    }

    fun toVerificationSource(verification: VerificationResult): VerificationPath =
        when (verification) {
            VerificationResult.FAILED -> VerificationPath.SERVER
            VerificationResult.VERIFIED -> VerificationPath.SERVER
            VerificationResult.VERIFIED_ON_DEVICE -> VerificationPath.ON_DEVICE
            VerificationResult.NOT_REQUESTED -> VerificationPath.SERVER
        }

    /** Mixes not in [ids] first, then those in [ids], each keeping their order. */
    private fun List<MixWithComponents>.splitByIds(ids: Set<String>): List<MixWithComponents> {
        val rest = ArrayList<MixWithComponents>()
        for (item in this) {
            if (item.id !in ids) rest += item
        }
        val named = ArrayList<MixWithComponents>()
        for (item in this) {
            if (item.id in ids) named += item
        }
        return rest + named
    }

    private fun List<MixWithComponents>.excludeIds(
        excludedIds: Set<String>,
        cards: List<MixWithComponents>,
    ): List<MixWithComponents> {
        // Builds a fresh list on every call, so repeated calls reflect cards as it grows.
        val result = ArrayList<MixWithComponents>()
        for (item in this) {
            if (item.id in excludedIds) continue
            if (cards.any { it.id == item.id }) continue
            result += item
        }
        return result
    }

    /**
     * Takes the most popular beats, swapping locked ones at the end of the head for unlocked
     * ones further down until at least two unlocked beats are included.
     */
    fun <T, R : Comparable<R>> pickTopBeats(
        beats: ArrayList<T>,
        popularityScoreOf: MappingFunction<T, R>,
        isLockedOf: MappingFunction<T, Boolean>,
    ): List<T> {
        if (beats.isEmpty()) return emptyList()
        // Ranks indices rather than items, so duplicate items keep their own positions.
        val ranked = beats.indices.sortedWith(ScoreComparator(popularityScoreOf, beats))
        val head = ranked.take(DOSH_WEEKLY_CHEST_COUNT).toMutableList()
        val support = ArrayList<Int>()
        for (index in ranked.drop(DOSH_WEEKLY_CHEST_COUNT)) {
            if (!isLockedOf(beats[index])) support += index
        }
        var headUnlocked = 0
        for (index in head) {
            if (!isLockedOf(beats[index])) headUnlocked += 1
        }
        var nextSupport = 0
        // Each swap replaces the last locked beat in the head with the next unlocked beat from
        // outside it. The loop stops once two unlocked beats are in, support runs out, or the head
        // has no locked beat left. For example, a head of 5 locked beats ends with 3 locked and 2
        // unlocked.
        while (headUnlocked < 2 && nextSupport < support.size) {
            var swapAt = -1
            val iterator = head.listIterator(head.size)
            while (iterator.hasPrevious()) {
                val index = iterator.previous()
                if (isLockedOf(beats[index])) {
                    // After previous(), nextIndex() is the position of the element just returned.
                    swapAt = iterator.nextIndex()
                    break
                }
            }
            if (swapAt == -1) break
            head.removeAt(swapAt)
            head.add(support[nextSupport])
            nextSupport += 1
            headUnlocked += 1
        }
        val keep = head.toHashSet()
        // The result follows ranked order, not the order in which swaps happened.
        return ranked.filter { it in keep }.map { beats[it] }
    }

    /** The mixes that can occupy a card: those with a beat, each id once. */
    internal fun candidates(mixes: List<MixWithComponents>): List<MixWithComponents> =
        mixes.filter { it.beat != null }.distinctBy { it.id }

    /**
     * The most cards any selection holds.
     */
    private const val MAX_GOAL_CARDS = 4

    /**
     * Size of the head that pickTopBeats keeps.
     */
    private const val DOSH_WEEKLY_CHEST_COUNT = 5

    /**
     * Used both for the day in the shuffle seed and for expiring saved picks.
     */
    private const val ONE_DAY_MS = 86_400_000L

}

/** Picks the cards for this goal with no featured mixes and no recent plays. */
internal fun MixGoal.pick(
    mixes: List<MixWithComponents>,
    isPro: Boolean,
    installSeed: String,
    nowMs: Long,
    savedPick: SavedPick?,
): Pick = MixSelector.buildSelection(this, mixes, isPro, installSeed, nowMs, savedPick, emptySet(), emptyList())
