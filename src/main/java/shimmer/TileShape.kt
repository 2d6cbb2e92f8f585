package shimmer

/** The shape the loading shimmer tile fills: its `shimmerTileShape` attribute, 0 or 1. */
enum class TileShape {
    RECTANGLE,
    OVAL,
}
