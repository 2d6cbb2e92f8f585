package app.sound.model

import com.project.rbxproject.R

/** The explore header's feature tiles, in the order ExploreViewModel lists them, with their titles. */
enum class FeatureType(val titleRes: Int) {
    BEATS(R.string.explore_tile_beats),
    BELRENIA(R.string.explore_tile_belrenia),
    MIXES(R.string.explore_tile_mixes),
    TRACKS(R.string.explore_tile_tracks),
    INSIGHTS(R.string.explore_tile_insights),
    /** Ordinal 5: ExploreFragmentHandler kind 9 knows a type here (with no destination, like TRACKS) that no tile lists; its name is unknown. Without it GUIDES took ordinal 5 and its tile opened nothing. */
    UNLISTED(0),
    GUIDES(R.string.explore_tile_guides),
}
