package model

/** Written from its caller (the breathing play page): a breathing sound choice and the icon shown for it. */
data class SoundOption(val name: String, val iconRes: Int)
