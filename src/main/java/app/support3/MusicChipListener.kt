package app.support3

/**
 * The holder a tag list keeps as its chip listener: [payload] is the screen the picked tag goes to
 * (BeatMenuClickListener kinds 0 and 1 cast it to MainAmbientFragment).
 */
class MusicChipListener(
    @JvmField val type: Int,
    @JvmField var payload: Any?,
)
