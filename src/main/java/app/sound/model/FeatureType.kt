package app.sound.model

/** The explore header's feature tiles, in the order ExploreViewModel lists them. */
enum class FeatureType {
    BEATS,
    BELRENIA,
    MIXES,
    TRACKS,
    INSIGHTS,
    GUIDES,
}
