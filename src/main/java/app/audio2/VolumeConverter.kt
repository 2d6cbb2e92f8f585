package app.audio2

/**
 * Turns a volume in percent (a seek bar's 0..100 progress) into a player gain of 0..1. The
 * callers name the same conversion in several ways.
 */
object VolumeConverter {
    @JvmStatic fun toVolume(percent: Int): Float = (percent / 100f).coerceIn(0f, 1f)
    @JvmStatic fun toGain(percent: Int): Float = toVolume(percent)
    @JvmStatic fun percentToVolume(percent: Int): Float = toVolume(percent)
    @JvmStatic fun progressToVolume(percent: Int): Float = toVolume(percent)
    @JvmStatic fun scale(percent: Int): Float = toVolume(percent)
    @JvmStatic fun toLevel(percent: Int): Float = toVolume(percent)
    @JvmStatic fun toScale(percent: Int): Float = toVolume(percent)
}
