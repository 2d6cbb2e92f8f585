package app.nordeza

/** Orders match tiers by rank (declaration order of [MatchTier]); [kind] 3 is the only one used. */
class TierFilterPredicate(private val kind: Int) : Comparator<MatchTier> {
    override fun compare(a: MatchTier, b: MatchTier): Int = a.ordinal.compareTo(b.ordinal)
}
