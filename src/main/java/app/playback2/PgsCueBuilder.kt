package app.playback2

import androidx.media3.common.util.ParsableByteArray

/**
 * The state PlaybackController (kind 6, PGS) keeps between sections of one display set: the bitmap bytes (a), the
 * palette (b), whether a palette was seen (c), the plane size (d, e), the bitmap position (f, g) and size (h, i).
 */
class PgsCueBuilder {
    @JvmField val a = ParsableByteArray()
    @JvmField val b = IntArray(256)
    @JvmField var c = false
    @JvmField var d = 0
    @JvmField var e = 0
    @JvmField var f = 0
    @JvmField var g = 0
    @JvmField var h = 0
    @JvmField var i = 0
}
