package app.playback2

import android.graphics.Rect
import androidx.media3.common.util.ParsableBitArray

/**
 * The state PlaybackController (kind 7, VobSub) keeps: the four colours of the packet (a), whether the IDX gave a
 * plane size (b), whether a colour command was seen (c), the IDX palette (d), the plane size (e, f), the area (g)
 * and the offsets of the top and bottom fields (h, i).
 */
class VobsubCueBuilder {
    @JvmField val a = IntArray(4)
    @JvmField var b = false
    @JvmField var c = false
    @JvmField var d: IntArray? = null
    @JvmField var e = 0
    @JvmField var f = 0
    @JvmField var g: Rect? = null
    @JvmField var h = -1
    @JvmField var i = -1

    /**
     * Decodes one interlaced field of the run-length coded bitmap into [argb]: the top field fills the even lines,
     * the other the odd ones. A run of length 0 fills the rest of the line; each line starts on a byte boundary.
     */
    fun b(bits: ParsableBitArray, isTop: Boolean, area: Rect, argb: IntArray) {
        val width = area.width()
        val height = area.height()
        var y = if (isTop) 0 else 1
        while (y < height && bits.bitsLeft() > 0) {
            var x = 0
            while (x < width && bits.bitsLeft() >= 4) {
                var code = bits.readBits(4)
                if (code < 0x4 && bits.bitsLeft() >= 4) {
                    code = (code shl 4) or bits.readBits(4)
                    if (code < 0x10 && bits.bitsLeft() >= 4) {
                        code = (code shl 4) or bits.readBits(4)
                        if (code < 0x40 && bits.bitsLeft() >= 4) code = (code shl 4) or bits.readBits(4)
                    }
                }
                val run = code shr 2
                val end = if (run == 0) width else minOf(x + run, width)
                java.util.Arrays.fill(argb, y * width + x, y * width + end, a[code and 3])
                x = end
            }
            bits.byteAlign()
            y += 2
        }
    }

    companion object {
        /** The palette entry at [index], fully opaque until an alpha command sets it. */
        @JvmStatic
        fun a(palette: IntArray?, index: Int): Int =
            if (palette != null && index < palette.size) palette[index] or (0xFF shl 24) else 0

        /** [color] with its alpha set from the 4-bit [alpha] (0 transparent, 15 opaque). */
        @JvmStatic
        fun c(color: Int, alpha: Int): Int = (color and 0xFFFFFF) or ((alpha * 17) shl 24)
    }
}
