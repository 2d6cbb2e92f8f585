package app.home.model

/** What a row of the mixes page lists: named mixes, or the mixes of a category no row placed. */
sealed interface MixesRowContent
