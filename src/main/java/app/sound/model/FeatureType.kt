package app.sound.model

/** The explore tiles. */
enum class FeatureType {
    BEATS,
    BELRENIA,
    MIXES,
    TRACKS,
    INSIGHTS,
    GUIDES,
}
