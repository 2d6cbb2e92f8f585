package app.home.model

/** A signed download link the link service minted for one sound. */
data class MintedLink(val url: String) : BeatVariant()
