package app.analytics

/** The mute icon's drawable and visibility, chosen together in updateVolumeUi. */
data class MuteIconState(val iconDrawable: Int, val visibility: Int)
