/*
 * Returns null without picking when pickFlag is false; otherwise pickMixesSafely receives the
 * remaining arguments unchanged.
 */
package app.viewmodel

suspend fun HomeViewModel.combineMixes(
    all: List<MixDataObject>,
    supporter: Boolean,
    paidUser: Boolean,
    pickFlag: Boolean,
    refresh: MusicItemViewHolder?
): List<MixDataObject>? {
    if (!pickFlag) return null
    return pickMixesSafely(all, supporter, paidUser, refresh)
}
