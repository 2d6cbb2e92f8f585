package app.sound.model

import com.project.rbxproject.R

/** The explore header's feature tiles, in the order ExploreViewModel lists them, with their titles. */
enum class FeatureType(val titleRes: Int) {
    BEATS(R.string.explore_tile_beats),
    BELRENIA(R.string.explore_tile_belrenia),
    MIXES(R.string.explore_tile_mixes),
    TRACKS(R.string.explore_tile_tracks),
    INSIGHTS(R.string.explore_tile_insights),
    GUIDES(R.string.explore_tile_guides),
}
